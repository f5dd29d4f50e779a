/*
 * Callback for a click on a list item, given its view and position.
 */
package com.lanvotor.merchantyouc.callback;

import android.view.View;

/**
 * 适配器项点击事件接口
 *
 */
public interface AdapterItemClickInterface {
    void click(View view, int position);
}

/*
 * Callback for clicks on a child row, given its group and child positions.
 */
package com.lanvotor.merchantyouc.callback;

import android.view.View;

/**
 * 适配器子项点击事件接口
 *
 */
public interface AdapterChildItemClickInterface {
    void click(View view, int groupPosition, int childPosition);
}

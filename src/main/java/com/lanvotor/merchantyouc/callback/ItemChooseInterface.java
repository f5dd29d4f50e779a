/*
 * Callback reporting the position of the list item the user chose.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 列表项选中回调接口
 *
 */

public interface ItemChooseInterface {

    void chooseItem(int pos);
}

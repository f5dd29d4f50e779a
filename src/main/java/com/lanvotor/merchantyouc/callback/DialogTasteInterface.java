/*
 * Callback that receives goods data as JSON; BoxGoodsTasteDialogFragment sends its Gson-serialized
 * package with the chosen flavors.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 口味设置接口
 *
 */

public interface DialogTasteInterface {
    void dialogGoodsAdd(String json);
}

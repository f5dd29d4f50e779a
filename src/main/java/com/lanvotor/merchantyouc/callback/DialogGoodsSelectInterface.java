/*
 * Callback that hands back the RowsBean goods row selected in a dialog.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.RowsBean;

/**
 * 套餐包厢选中商品回调接口
 */

public interface DialogGoodsSelectInterface {

    void dialogGoodsSet(RowsBean item);
}

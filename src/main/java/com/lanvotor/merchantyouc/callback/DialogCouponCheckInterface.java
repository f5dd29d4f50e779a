/*
 * Callback that hands back the CouponBean the user picked in a dialog.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.CouponBean;

/**
 * 优惠券选中回调接口
 */

public interface DialogCouponCheckInterface {

    void couponChecked(CouponBean bean);
}

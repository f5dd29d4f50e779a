/*
 * VIP callback with one method, which delivers the chosen member as a VipInfoBean.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.VipInfoBean;

/**
 * vip设置接口回调
 *
 */

public interface DialogVipSetInterface2 {

    void dialogVipSet(VipInfoBean vip);

}

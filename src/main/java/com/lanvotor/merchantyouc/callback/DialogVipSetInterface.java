/*
 * Callbacks for a VIP dialog: one delivers the member object and the other delivers a point entry.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;

/**
 * vip设置接口回调
 *
 */

public interface DialogVipSetInterface {

    void dialogVipSet(DataObjBean vip);

    void dialogVipPointSet(DataArrayBean point);
}

/*
 * Callback that delivers the time the user picked as a DateEntity.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.DateEntity;

/**
 * 时间选中回调
 *
 */

public interface TimeChooseInterface {

    void chooseTime(DateEntity bean);

}

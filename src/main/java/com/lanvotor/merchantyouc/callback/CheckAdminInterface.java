/*
 * Callback that delivers the AdminBean result once an admin check succeeds.
 */
package com.lanvotor.merchantyouc.callback;

import com.lanvotor.merchantyouc.model.AdminBean;

/**
 * 核查权限完成接口
 *
 */

public interface CheckAdminInterface {

    void checkSuccess(AdminBean result);

}

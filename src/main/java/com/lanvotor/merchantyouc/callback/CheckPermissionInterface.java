/*
 * Callback with no data, called once a permission check succeeds.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 核查权限完成接口
 *
 */

public interface CheckPermissionInterface {

    void checkSuccess();

}

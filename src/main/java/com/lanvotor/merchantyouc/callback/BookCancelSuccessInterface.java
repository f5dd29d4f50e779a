/*
 * Callback that BookCancelDialogFragment runs after a cancel request succeeds and before it
 * closes.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 取消预约完成后的接口回调
 *
 */

public interface BookCancelSuccessInterface {

    void cancelSuccess();
}

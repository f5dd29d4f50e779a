/*
 * Declares a callback that receives a result string and can report one back.
 */
package com.lanvotor.merchantyouc.util;

public interface PrinterCallback {
    String getResult();
    void onReturnString(String result);
}

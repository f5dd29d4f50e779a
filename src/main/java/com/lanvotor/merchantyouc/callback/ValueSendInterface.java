/*
 * Callback reporting the position of the selected item.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 项选中时的回调
 *
 */

public interface ValueSendInterface {

    void send(int pos);

}

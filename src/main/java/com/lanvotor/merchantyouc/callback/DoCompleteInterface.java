/*
 * Callback with no arguments, signalling that an operation finished so the data can be refreshed.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 操作完成后更新数据的接口
 *
 */

public interface DoCompleteInterface {

    void doComplete();
}

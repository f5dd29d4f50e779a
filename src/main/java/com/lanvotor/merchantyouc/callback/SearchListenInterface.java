/*
 * Callback that delivers the search text the user entered.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 查找内容监听回调
 *
 */

public interface SearchListenInterface {

    void searchContent(String content);
}

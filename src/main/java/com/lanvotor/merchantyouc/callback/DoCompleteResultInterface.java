package com.lanvotor.merchantyouc.callback;

/**
 *带返回结果的操作完成后成功的回调接口
 */

public interface DoCompleteResultInterface {
    /**
     * 设置回调信息
     * @param result 回调结果
     */
    void completeSet(String result);
}

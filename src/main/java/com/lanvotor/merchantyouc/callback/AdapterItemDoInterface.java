/*
 * Callback asking the implementer to act on the item at a position.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 适配器单项操作接口
 *
 */
public interface AdapterItemDoInterface {
    void doOperator(int position);
}

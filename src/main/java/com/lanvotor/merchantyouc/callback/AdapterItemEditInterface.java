/*
 * Callback for an extra edit action on the item at a position.
 */
package com.lanvotor.merchantyouc.callback;

/**
 * 编辑额外操作
 *
 */
public interface AdapterItemEditInterface {

    void doItem(int position);

}

/*
 * One-method callback that receives the item count after a list changes.
 */
package com.talravia.common.listener;

/**
 * Told the number of data items after each change of a list.
 */
public interface DataChangeListener {
    void onDataChanged(int count);
}

/*
 * Callback for a list dialog that also receives the dialog that raised it.
 */
package com.talravia.common.listener.dialog;

import com.talravia.common.common.BaseDialog;

/**
 * The one list-dialog callback: the picked position and item.
 */
public interface DialogItemListener<T> {
    void onSelected(BaseDialog dialog, int position, T item);
}

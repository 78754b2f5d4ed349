/*
 * Confirm and cancel callback, generic over the dialog's value type; cancel does nothing unless
 * overridden.
 */
package com.talravia.common.listener.dialog;

import com.talravia.common.common.BaseDialog;

/**
 * The one dialog callback: confirm with the dialog's value (null when it has none) or cancel.
 */
public interface DialogListener<T> {
    void onConfirm(BaseDialog dialog, T data);

    default void onCancel(BaseDialog dialog) {
    }
}

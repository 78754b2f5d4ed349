/*
 * Dialog callback for the delete prompt: confirming passes the owner's current allItems to
 * deleteSelected, and cancelling does nothing, so the dialog simply closes.
 */
package cn.talravia.file.fragment;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

class DeleteConfirmListener implements DialogListener<Object> {
    final FileMsgFragment owner;

    DeleteConfirmListener(FileMsgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(BaseDialog dialog, Object data) {
        owner.deleteSelected(owner.allItems);
    }

    @Override
    public void onCancel(BaseDialog dialog) {

    }
}

package cn.talravia.file.fragment;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.dialog.MessageDialog;

/**
 * Confirm deletes the owner's current selection in allItems; cancel does nothing.
 */
class DeleteConfirmListener implements MessageDialog.OnListener {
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

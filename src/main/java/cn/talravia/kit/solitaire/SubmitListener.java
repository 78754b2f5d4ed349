/*
 * Handles the duplicate-warning dialog: confirming sends the activity's items with duplicate
 * contents removed, and cancelling does nothing so editing continues.
 */
package cn.talravia.kit.solitaire;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

class SubmitListener implements DialogListener<Object> {
    final SolitaireActivity activity;
    SubmitListener(SolitaireActivity activity){
        this.activity = activity;
    }
    @Override
    public void onConfirm(BaseDialog dialog, Object content) {
        activity.submitSolitaire(SolitaireActivity.removeDuplicates(activity.adapter.getItems()));
    }
    @Override
    public void onCancel(BaseDialog dialog) {

    }
}

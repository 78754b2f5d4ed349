/*
 * Routes the answer to the save-or-discard prompt into ScheduleAddActivity: confirming runs the
 * activity's save, and cancelling closes the screen without saving anything.
 */
package cn.talravia.awchat.app.workbench.schedule;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;

class SaveConfirmListener implements DialogListener<Object> {
    final ScheduleAddActivity activity;
    SaveConfirmListener(ScheduleAddActivity a) {
        activity=a;
    }

    @Override
    public void onConfirm(BaseDialog dialog, Object data) {
        activity.save();
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        activity.finish();
    }

}

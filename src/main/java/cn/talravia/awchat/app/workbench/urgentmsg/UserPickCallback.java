/*
 * Takes the contact picker's result for SendUrgentMsgActivity, stores the first picked user in its
 * targetUser, and updates the shown name. A cancelled pick, or a missing or empty "pickedUsers"
 * list, leaves the current recipient as it was.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import android.app.Activity;
import android.content.Intent;

import cn.wildfirechat.model.UserInfo;

import com.lorvania.kits.activity.OnActivityResultListener;

import java.util.ArrayList;

class UserPickCallback implements OnActivityResultListener {

    final SendUrgentMsgActivity activity;

    UserPickCallback(SendUrgentMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The data intent is dereferenced on RESULT_OK, so the picker must always return one
            // with that result.
            ArrayList<UserInfo> selects = data.getParcelableArrayListExtra("pickedUsers");
            if (selects != null && !selects.isEmpty()) {
                activity.targetUser = selects.get(0);
                activity.showTargetUser();
            }
        }
    }
}

/*
 * Passes the contact picker's result back to the query screen. On RESULT_OK, the "pickedUsers"
 * list replaces the filter's users and their label through setUsers.
 */
package cn.talravia.awchat.app.workbench.report;

import android.app.Activity;
import android.content.Intent;

import cn.wildfirechat.model.UserInfo;

import com.lorvania.kits.activity.OnActivityResultListener;

import java.util.ArrayList;

class UserPickResultCallback implements OnActivityResultListener {
    final ReportQueryParamsActivity activity;

    UserPickResultCallback(ReportQueryParamsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // On cancel the previous user selection stays.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<UserInfo> users = data.getParcelableArrayListExtra("pickedUsers");
            activity.setUsers(users);
        }
    }
}

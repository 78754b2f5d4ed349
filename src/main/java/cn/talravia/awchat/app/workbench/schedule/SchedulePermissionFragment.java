/*
 * Lets me set whether one friend may look at and edit my schedule. newInstance stores the friend
 * under "userInfo", and initView reads it back. initData shows the current setting from
 * myPermission. save posts the boxes to setPermission, then loads userPermission so it can be
 * handed back to the caller.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.SchedulePerInfo;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What one friend may do with my schedule: look and edit. save() stores it, then ends the screen
 * with the friend ("userInfo") and what the friend lets me do ("perInfo").
 */
public class SchedulePermissionFragment extends MyLazyFragment<WfcBaseActivity> {
    private UserInfo user;
    private CheckBox lookBox;
    private CheckBox editBox;

    public static SchedulePermissionFragment newInstance(UserInfo user) {
        Bundle args = new Bundle();
        args.putParcelable("userInfo", user);
        SchedulePermissionFragment fragment = new SchedulePermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_permission;
    }

    @Override
    protected void initView() {
        // Must be set before initData or save runs, since params() reads user.uid.
        user = getArguments().getParcelable("userInfo");
        lookBox = findViewById(R.id.cb_look);
        editBox = findViewById(R.id.cb_edit);
        ((TextView) findViewById(R.id.tv_name)).setText(ChatManager.Instance().getUserDisplayName(user));
    }

    @Override
    protected void initData() {
        HttpUtils.post(AppService.apiUrl + "/permissionApi/myPermission", params(), new HttpCallback<SchedulePerInfo>() {
            @Override
            public void onUiSuccess(SchedulePerInfo info) {
                // The server uses 1 for allowed; any other value leaves the box unchecked.
                lookBox.setChecked(info.getLook() == 1);
                editBox.setChecked(info.getEdit() == 1);
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Builds a new map on each call, so the look and edit values that save adds never reach the
     * other requests.
     */
    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", user.uid);
        return params;
    }

    public void save() {
        showLoadingDialog();
        Map<String, Object> params = params();
        // Checked boxes go as 1 and unchecked as 0, the same coding that initData reads.
        params.put("look", lookBox.isChecked() ? 1 : 0);
        params.put("edit", editBox.isChecked() ? 1 : 0);
        HttpUtils.post(AppService.apiUrl + "/permissionApi/setPermission", params, new HttpCallback<Void>() {
            @Override
            public void onUiSuccess(Void v) {
                showToast("设置成功！");
                // Runs only after the setting is stored, so the perInfo returned to the caller
                // comes after the change.
                HttpUtils.post(AppService.apiUrl + "/permissionApi/userPermission", params(), new HttpCallback<SchedulePerInfo>() {
                    @Override
                    public void onUiSuccess(SchedulePerInfo perInfo) {
                        // The loading dialog shown at the start is closed in each of the three
                        // ending branches.
                        dismissLoadingDialog();
                        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("userInfo", user).putExtra("perInfo", perInfo));
                        requireActivity().finish();
                    }

                    @Override
                    public void onUiFailure(int code, String msg) {
                        dismissLoadingDialog();
                        // The setting is already stored here, but the screen closes without
                        // setResult. The caller therefore gets the default RESULT_CANCELED and no
                        // perInfo.
                        requireActivity().finish();
                    }
                });
            }

            @Override
            public void onUiFailure(int code, String msg) {
                // A failed store keeps the screen open with the boxes as they are, so the user can
                // try again.
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }
}

/*
 * Hosts a schedule screen for either the current user (no user extra) or another user passed in
 * the Intent, placing a ScheduleFragment in the container and setting up the title bar and
 * floating add button. View and edit rights come from the SchedulePerInfo extra, and the
 * own-schedule case forces edit on. The add button and the schedule page talk over EventBus: code
 * 4100 events toggle the button, and code 4099 is posted once calendar permission is held. Picking
 * another user from the settings screen, or loadPermissionAndOpen after a server check, opens a
 * new instance of this activity for that user.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.AppService;
import cn.talravia.awchat.widget.DragFloatActionButton;
import cn.talravia.file.CustomDialog;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.callback.ActivityCallback;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.bean.SchedulePerInfo;
import cn.talravia.kit.net.HttpCallback;
import cn.talravia.kit.net.HttpUtils;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseDialog;
import com.talravia.common.listener.dialog.DialogListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lorvania.kits.activity.ActivityResultHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleActivity extends WfcBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    private DragFloatActionButton addButton;
    UserInfo user;
    SchedulePerInfo permInfo;

    /**
     * The keys "u" and "p" must match the ones afterViews reads back.
     */
    public static Intent newIntent(Context context, UserInfo user, SchedulePerInfo p) {
        return new Intent(context, ScheduleActivity.class)
                .putExtra("u", user).putExtra("p", p);
    }

    /**
     * For the own schedule (user null), adding goes through the calendar-permission check, which
     * ends by posting 4099. For another user, ScheduleAddActivity opens directly with no date and
     * that user's uid.
     */
    private void onAddClick(View view) {
        if (user == null) {
            requestCalendarPermission();
        } else
            ScheduleAddActivity.launchForDate(this, null, user.uid);
    }


    /**
     * Fetches the target user's schedule permissions. It then either shows a message whose confirm
     * and cancel both close this activity, or opens a new ScheduleActivity for that user with the
     * fetched permissions. The load dialog is hidden first on both success and failure.
     */
    private void loadPermissionAndOpen(UserInfo u) {
        showLoadDialog();
        String url = AppService.apiUrl + "/permissionApi/userPermission";
        Map<String, Object> params = new HashMap<>();
        params.put("userId", u.uid);
        HttpUtils.request(url, params, new HttpCallback<SchedulePerInfo>() {
            @Override
            public void onUiSuccess(SchedulePerInfo schedulePerInfo) {
                hideLoadDialog();
                //1为有权限
                if (schedulePerInfo.getLook() == 0 && schedulePerInfo.getEdit() == 0) {
                    new CustomDialog.MessageBuilder(ScheduleActivity.this).setTitleText("系统提示")
                            .setContent("没有日程查看权限")
                            .setSingleButtonText("确定").setCallback(new DialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object data) {
                            ScheduleActivity.this.finish();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            ScheduleActivity.this.finish();
                        }
                    }).show(ScheduleActivity.this);
                } else {
                    startActivity(ScheduleActivity.newIntent(ScheduleActivity.this, u, schedulePerInfo));
                }


            }

            @Override
            public void onUiFailure(int code, String msg) {
                hideLoadDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_work_bench;
    }

    @Override
    protected void afterViews() {
        // With no extras, user and permInfo are both null, which selects the own-schedule branch
        // below.
        user = getIntent().getParcelableExtra("u");
        permInfo = (SchedulePerInfo) getIntent().getSerializableExtra("p");
        // Missing permissions default to no view and no edit. Another user's schedule then opens
        // with the add button hidden.
        if (permInfo == null) {
            permInfo = new SchedulePerInfo();
            permInfo.setEdit(0);
            permInfo.setLook(0);
        }
        if (user == null) {
            //查看自己的默认有编辑权限
            permInfo.setEdit(1);
            // The right title opens ScheduleFriendActivity. A returned userInfo starts another
            // ScheduleActivity on top of this one. If perInfo is missing, that instance falls back
            // to no rights in afterViews.
            titleBar.setTitle("我的日程").setRightTitle("设置").setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(TitleBar titleBar) {
                    finish();
                }

                @Override
                public void onRightClick(TitleBar titleBar) {
                    ActivityResultHelper.startActivityForResult(ScheduleActivity.this,
                            new Intent(ScheduleActivity.this, ScheduleFriendActivity.class),
                            (resultCode, data) -> {
                                if (resultCode == Activity.RESULT_OK && data != null) {
                                    UserInfo user = data.getParcelableExtra("userInfo");
                                    SchedulePerInfo perInfo = (SchedulePerInfo) data.getSerializableExtra("perInfo");
                                    if (user != null) {
                                        startActivity(newIntent(ScheduleActivity.this, user, perInfo));
                                    }
                                }
                            });
                }
            });
        } else {
            titleBar.setTitle(ChatManager.Instance().getUserDisplayName(user) + "的日程")
                    .setOnTitleBarListener(new OnTitleBarListener() {
                        @Override
                        public void onLeftClick(TitleBar titleBar) {
                            finish();
                        }
                    });
        }
        // onEvent receives 4100 only while registered.
        EventBus.getDefault().register(this);
        addButton = findViewById(R.id.iv_add);
        // The initial visibility follows the edit right, which the own-schedule branch has already
        // forced to 1. Later 4100 events can change it.
        addButton.setVisibility(permInfo.getEdit() == 1 ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(this::onAddClick);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment receives a null uid for the own schedule, together with the adjusted
        // permInfo, so it sees the same edit right as the add button.
        transaction.replace(R.id.containerFrameLayout,
                ScheduleFragment.newInstance(user == null ? null : user.uid, permInfo)).commit();

    }


    /**
     * Back goes to the schedule page first, which closes its year view.
     */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
        // Falls back to normal back handling when the page is not an ActivityCallback or reports
        // that it did not consume the press.
        if (!(page instanceof ActivityCallback && ((ActivityCallback) page).onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterViews, so a destroyed activity stops receiving 4100
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // For code 4100 the event data must be a Boolean, or the cast fails.
        if (event.getCode() == 4100) {
            boolean isShow = (boolean) event.getData();
            addButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When calendar permission is already granted, 4099 is posted at once. Otherwise an
     * explanation dialog appears, and the system request runs only if the user confirms. A denial
     * shows a toast and opens the permission settings. Cancelling the dialog does nothing.
     */
    public void requestCalendarPermission() {
        if (XXPermissions.isGranted(this, Permission.Group.CALENDAR)) {
            EventBus.getDefault().post(new EventMessage<>(4099, 0));
        } else {

            new CustomDialog.MessageBuilder(this, true)
                    .setTitleResId(R.string.permissions_use_desc)
                    .setContentResId(R.string.calendar_use_desc)
                    .setSureText("去授权")
                    .setSureColor(R.color.red)
                    .setCancelText("取消")
                    .setCancelColor(R.color.text_color_hint)
                    .setCallback(new DialogListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog, Object data) {
                            XXPermissions.with(ScheduleActivity.this).permission(Permission.Group.CALENDAR).request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    EventBus.getDefault().post(new EventMessage<>(4099, 0));
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    showToast("获取日历权限失败，请手动开启!");
                                    XXPermissions.startPermissionActivity(ScheduleActivity.this, permissions);
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show(ScheduleActivity.this);
        }

    }
}

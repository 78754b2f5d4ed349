/*
 * Hosts SchedulePermissionFragment for the user passed as "userInfo", finishing at once when the
 * extra is absent. The title bar's right action, labelled "完成", calls the fragment's save; left
 * simply finishes.
 */
package cn.talravia.awchat.app.workbench.schedule;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.wildfirechat.model.UserInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

@Route(path = "/work/schedule/permission")
public class SchedulePermissionActivity extends WfcBaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    UserInfo targetUser;

    @Override
    protected void afterViews() {
        targetUser = getIntent().getParcelableExtra("userInfo");
        // Checked before any fragment or listener is set up, so an early finish leaves the
        // container empty.
        if (targetUser == null) {
            finish();
            return;
        }

        // Built before the listener so onRightClick saves through the same instance that goes into
        // the container.
        SchedulePermissionFragment permissionFragment =
                SchedulePermissionFragment.newInstance(targetUser);

        titleBar.setTitle("日程权限设置")
                .setRightTitle("完成")
                .setOnTitleBarListener(new OnTitleBarListener() {
                    @Override
                    public void onLeftClick(TitleBar titleBar) {
                        finish();
                    }

                    @Override
                    public void onRightClick(TitleBar titleBar) {
                        // Nothing here sets a result or finishes; ScheduleFriendActivity only acts
                        // on RESULT_OK from this screen.
                        permissionFragment.save();
                    }

                    @Override
                    public void onTitleClick(TitleBar titleBar) {
                        OnTitleBarListener.super.onTitleClick(titleBar);
                    }
                });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, permissionFragment)
                .commit();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_container_activity_2;
    }
}

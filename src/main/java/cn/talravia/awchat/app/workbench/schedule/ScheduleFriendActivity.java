/*
 * Lets the user pick a contact and then set that contact's schedule rights on
 * SchedulePermissionActivity, passing that screen's OK result back as this one's and closing. A
 * contact list fragment fills the container, and picks are observed through the PickUserViewModel
 * obtained for this activity.
 */
package cn.talravia.awchat.app.workbench.schedule;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.contact.ContactListFragment;
import cn.talravia.kit.contact.pick.PickUserViewModel;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lorvania.kits.activity.ActivityResultHelper;

public class ScheduleFriendActivity extends WfcBaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    PickUserViewModel pickViewModel;

    @Override
    protected void afterViews() {
        super.afterViews();
        titleBar.setTitle("日程权限设置")
                .setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                finish();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // Started without a "userInfo" extra, so SchedulePermissionActivity finishes as
                // soon as it starts.
                Intent intent = new Intent(ScheduleFriendActivity.this, SchedulePermissionActivity.class);
                startActivity(intent);
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                OnTitleBarListener.super.onTitleClick(titleBar);
            }
        });

        // Scoped to this activity; each picked user it delivers starts a new permission screen.
        pickViewModel = ViewModelProviders.of(this).get(PickUserViewModel.class);
        // A picked friend's rights are set next; that screen's result (userInfo, perInfo) is this one's.
        pickViewModel.getPickedUser().observe(this, user -> ActivityResultHelper.startActivityForResult(this,
                new Intent(this, SchedulePermissionActivity.class).putExtra("userInfo", user), (resultCode, data) -> {
                    // Any other result code leaves this screen open so another contact can be
                    // picked.
                    if (resultCode == Activity.RESULT_OK) {
                        setResult(resultCode, data);
                        finish();
                    }
                }));

        // Uses replace without addToBackStack, so back leaves the activity rather than removing
        // the list.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, ContactListFragment.newInstance(true,true))
                .commit();
    }

    @Override
    protected int contentLayout() {
        return R.layout.fragment_container_activity_2;
    }
}

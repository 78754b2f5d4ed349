package cn.talravia.awchat.app.workbench.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.widget.DragFloatActionButton;
import cn.talravia.file.base.BaseFragmentAdapter;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.callback.ActivityCallback;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.widget.NoScrollViewPager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ScheduleAndNoteFragment extends MyLazyFragment<WfcBaseActivity> implements ActivityCallback {


    private RadioGroup tabGroup;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private TextView titleView;
    private FrameLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;
    private DragFloatActionButton addButton;
    private NoScrollViewPager contentPager;

    private BaseFragmentAdapter pagerAdapter;
    private TextView msgCountView;


    /**
     * The checked button's index among tabGroup's children is used as the page index. Button order
     * must therefore match the order pages are added in initData.
     */
    private void onTabChecked(RadioGroup tabGroup, int checkedId) {

        contentPager.setCurrentItem(tabGroup.indexOfChild(tabGroup.findViewById(checkedId)));
    }

    private void onAddClick(View view) {
        requestCalendarPermission();
    }

    private void onShareClick(View view) {
        startActivityClass(ScheduleRecvShareActivity.class);
    }


    private void onLeftClick(View view) {
        finishActivity();
    }

    public static ScheduleAndNoteFragment newInstance() {
        Bundle args = new Bundle();
        ScheduleAndNoteFragment fragment = new ScheduleAndNoteFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean onBackPressed() {
        if (pagerAdapter.getPrimaryFragment() instanceof ScheduleFragment) {
            return ((ActivityCallback) pagerAdapter.getPrimaryFragment()).onBackPressed();
        }
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_and_note;
    }

    @Override
    protected void initView() {

        // Registered here and unregistered in onDestroyView, so events that arrive after the view
        // is gone do not reach the cleared views.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_left).setOnClickListener(this::onLeftClick);
        tabGroup = findViewById(R.id.rg_tab);
        tabButton1 = findViewById(R.id.rb_1);
        tabButton2 = findViewById(R.id.rb_2);
        titleView = findViewById(R.id.tv_title);
        rightImage = findViewById(R.id.iv_right1);
        rightLayout = findViewById(R.id.layout_right);
        msgCountView = findViewById(R.id.tv_msg_count);
        rightText = findViewById(R.id.tv_right1);
        addButton = findViewById(R.id.iv_add);
        contentPager = findViewById(R.id.vp_content);
        pagerAdapter = new BaseFragmentAdapter<>(getChildFragmentManager());
        // The header's right area starts invisible.
        rightLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initData() {
        //默认是自己的
        pagerAdapter.addFragment(ScheduleFragment.newInstance(null, null));
        // The schedule page is index 0 and the to-do page index 1, matching rb_1 and rb_2.
        pagerAdapter.addFragment(TodoFragment.newInstance());
        contentPager.setAdapter(pagerAdapter);

        tabGroup.setOnCheckedChangeListener(this::onTabChecked);
        // rb_1 is checked after the listener is attached, so onTabChecked can move the pager to
        // the matching page.
        tabGroup.check(R.id.rb_1);

        addButton.setOnClickListener(this::onAddClick);
        rightImage.setOnClickListener(this::onShareClick);

        refreshMessageCount();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // For code 4100 the event data must be a Boolean, or the cast fails.
        if (event.getCode() == 4100) {
            boolean isShow = (boolean) event.getData();
            addButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else if (event.getCode() == 1536) {
            refreshMessageCount();
        }
    }

    private void refreshMessageCount() {
    }


    public void requestCalendarPermission() {

        // Unlike ScheduleActivity, this asks the system directly, with no explanation dialog and
        // no check for an existing grant.
        XXPermissions.with(getContext()).permission(Permission.Group.CALENDAR).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // The current page index goes out as event data, so subscribers can tell which
                // page the add request came from.
                EventBus.getDefault().post(new EventMessage<>(4099, contentPager.getCurrentItem()));
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                showToast("获取日历权限失败，请手动开启!");
                XXPermissions.startPermissionActivity(getContext(), permissions);
            }
        });

    }


}

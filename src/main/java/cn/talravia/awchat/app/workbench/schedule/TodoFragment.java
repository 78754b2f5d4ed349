package cn.talravia.awchat.app.workbench.schedule;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.talravia.awchat.R;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseVPAdapter;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TodoFragment extends MyLazyFragment<WfcBaseActivity> {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //定义adapter
    private BaseVPAdapter adapter;

    public static TodoFragment newInstance() {
        Bundle args = new Bundle();

        TodoFragment fragment = new TodoFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        adapter = new BaseVPAdapter(getChildFragmentManager());
        // Page order fixes each page's isFinish value: position 0 loads unfinished items and
        // position 1 loads finished ones.
        adapter.addFragmentWithTitle(TodoItemFragment.newInstance(0), "未完成");
        adapter.addFragmentWithTitle(TodoItemFragment.newInstance(1), "已完成");

        //将adpter跟ViewPager进行绑定
        viewPager.setAdapter(adapter);
        //将TabLayout跟ViewPager进行绑定
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tl_tab);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todo;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with registering in initView, so a recreated view does not
        // register twice, which EventBus rejects.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(EventMessage message) {
        switch (message.getCode()) {
            case 4099:
                int data = (int) message.getData();
                if (data != 1) {
                    return;
                }
                ScheduleAddActivity.launch(getContext());
                break;
            case 4102:
                ((TodoItemFragment) adapter.getPrimaryFragment()).shareSchedules();
                break;
            default:
                break;
        }
    }
}

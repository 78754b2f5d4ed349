/*
 * Builds a tab strip over a ViewPager, with one ReportTypeTabItemFragment page for each of five
 * report types. initView looks up both views, and then initData reads the listType argument, fills
 * a BaseVPAdapter and links the tabs to the pager. lazyLoad does nothing, so all setup happens in
 * initData.
 */
package cn.talravia.awchat.app.workbench.report;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.workbench.report.pojo.OptionItem;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseVPAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host with one page per report type. Every page gets the same listType value and differs only
 * in its type.
 */
public class ReportTypeTabFragment extends MyLazyFragment<WfcBaseActivity> {
    private TabLayout tabLayout;

    private ViewPager viewPager;

    BaseVPAdapter<ReportTypeTabItemFragment> adapter;

    public static ReportTypeTabFragment newInstance(int listType) {
        Bundle args = new Bundle();
        // The listType is stored under the key "isFinish", the same key ReportTypeTabItemFragment
        // reads for its own copy.
        args.putInt("isFinish", listType);

        ReportTypeTabFragment fragment = new ReportTypeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        // getArguments is only set when the fragment is built through newInstance; another
        // construction path leaves it null here.
        int listType=getArguments().getInt("isFinish");
        adapter= new BaseVPAdapter<>(getChildFragmentManager());
        List<OptionItem> items=new ArrayList<>();
        items.add(new OptionItem("汇报", "Report"));
        items.add(new OptionItem("日报", "Daily"));
        items.add(new OptionItem("周报", "Week"));
        items.add(new OptionItem("月报", "Month"));
        items.add(new OptionItem("年报", "Year"));
        // The list order is the tab order. Each item's value becomes the page's type, and its name
        // becomes the tab title.
        for (OptionItem item:items){
            adapter.addFragmentWithTitle(ReportTypeTabItemFragment.newInstance(listType,item.value),item.name);
        }
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all five pages alive. Each page then loads once
        // and keeps its rows while the user switches tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // This runs after setAdapter so that the tabs are created from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView() {
        // initData uses these two fields, so it must run after initView.
        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.vp_content);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_view_pager;
    }
    @Override
    protected void lazyLoad() {

    }
}

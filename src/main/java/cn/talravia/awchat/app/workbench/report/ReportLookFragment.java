/*
 * Hosts the report-viewing page: a title bar with back and search buttons, and a tab strip over a
 * pager of two ReportTypeTabFragment pages created with types 0 and 1. Search reaches two pagers
 * deep to the list on screen. It opens the query screen with that list's type and current
 * parameters, and ResultCallback routes the result back to that same list.
 */
package cn.talravia.awchat.app.workbench.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseVPAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lorvania.kits.activity.ActivityResultHelper;

public class ReportLookFragment extends MyLazyFragment<WfcBaseActivity> {

    @BindView(R.id.tv_left)
    TextView tv_left;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.left_back)
    ImageView left_back;

    @BindView(R.id.right_query)
    ImageView right_query;
    @BindView(R.id.right_more)
    ImageView right_more;


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BaseVPAdapter<ReportTypeTabFragment> tabAdapter;

    public static ReportLookFragment newInstance() {
        Bundle args = new Bundle();
        ReportLookFragment fragment = new ReportLookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_fragment_look;
    }

    @Override
    protected void initView() {

        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tl_tab);

        tv_title.setText("看汇报");
        left_back.setOnClickListener(view -> onBackClick(view));

        // The right_more slot is reused here as the search button.
        right_more.setImageResource(R.mipmap.ic_search);
        right_more.setVisibility(View.VISIBLE);
        right_more.setOnClickListener(view -> onSearchClick(view));
    }

    @Override
    protected void initData() {
        tabAdapter = new BaseVPAdapter<>(getChildFragmentManager());
        ReportTypeTabFragment tab1 = ReportTypeTabFragment.newInstance(0);
        tabAdapter.addFragmentWithTitle(tab1,"我提交的");

        ReportTypeTabFragment tab2 = ReportTypeTabFragment.newInstance(1);
        tabAdapter.addFragmentWithTitle(tab2,"我收到的");

        viewPager.setAdapter(tabAdapter);
        // The limit equals the page count, here 2, so both tab pages stay alive and keep their
        // state while the user switches between them.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void lazyLoad() {

    }

    private void onBackClick(View view) {
        getActivity().finish();
    }

    private void onSearchClick(View view) {
        // Picks the list on screen: the outer tab's page holds an inner pager, and that pager's
        // current page is the list.
        ReportTypeTabItemFragment fragment = tabAdapter.getPrimaryFragment().adapter.getPrimaryFragment();
        Intent intent = ReportQueryParamsActivity.newIntent(getActivity(), fragment.listType, fragment.queryParams);
        // The list fragment is captured now, so the result is applied to the list that was on
        // screen when search was tapped.
        ActivityResultHelper.startActivityForResult(getActivity(), intent, new ResultCallback(ReportLookFragment.this,fragment));
    }

}

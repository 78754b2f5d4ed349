/*
 * Builds the notepad's two-tab screen: a view pager holding an all-notes list and a category grid,
 * with titles supplied by tab position and a back icon that finishes the host activity. initView
 * must run before initData, because initData gives its adapter to the pager found in initView.
 */
package cn.talravia.awchat.app.notepad;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.talravia.awchat.R;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseVPAdapter;
import com.google.android.material.tabs.TabLayout;

public class NoteFragment extends MyLazyFragment<WfcBaseActivity> {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private BaseVPAdapter vpAdapter;

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note;
    }

    private void onBackClick(View view) {
        finishActivity();
    }

    public static NoteFragment newInstance() {
        Bundle args = new Bundle();
        NoteFragment fragment = new NoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        vpAdapter = new BaseVPAdapter<>(getChildFragmentManager());
        vpAdapter.setTitleProvider(position -> {
            if (position == 0) {
                return "全部";
            } else if (position == 1) {
                return "分类";
            }
            return "";
        });
        // Type -1 makes this list match every category in its refresh events, so the first tab
        // shows all notes. The order of addFragment calls fixes the tab order, which the title
        // provider's positions 0 and 1 must follow.
        vpAdapter.addFragment(NoteItemFragment.newInstance(-1));
        vpAdapter.addFragment(NoteTypeFragment.newInstance(1));
        viewPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_content);
        tabLayout = findViewById(R.id.tl_tab);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
    }
}

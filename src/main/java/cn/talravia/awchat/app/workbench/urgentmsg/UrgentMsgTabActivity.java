/*
 * Hosts two UrgentMsgListFragment pages in tabs: received messages at index 0 and sent messages at
 * index 1. The title bar's right action opens SendUrgentMsgActivity for a result. When that result
 * is RESULT_OK, the page at index 1 is reloaded, so the order in which fragments are added here
 * must keep the sent list at that index.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.common.BaseVPAdapter;
import com.talravia.common.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lorvania.kits.activity.ActivityResultHelper;

public class UrgentMsgTabActivity extends WfcBaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.vp_content)
    NoScrollViewPager vpContent;
    /**
     * It is kept as a field so the send-result callback can reach the sent fragment by index.
     */
    BaseVPAdapter<UrgentMsgListFragment> pagerAdapter;

    @Override
    protected int contentLayout() {
        return R.layout.layout_title_tab_view_pager;
    }

    @Override
    protected void afterViews() {
        titleBar.setTitle("着急令");
        titleBar.setRightTitle("添加");
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(TitleBar titleBar) {
                onBackPressed();
            }

            @Override
            public void onRightClick(TitleBar titleBar) {
                // A message sent (RESULT_OK) reloads the sent list.
                ActivityResultHelper.startActivityForResult(UrgentMsgTabActivity.this, SendUrgentMsgActivity.createIntent(UrgentMsgTabActivity.this), (resultCode, data) -> {
                    if (resultCode == RESULT_OK) {
                        // Index 1 is the sent list because it was added second below. Reloading it
                        // shows the new message without touching the received tab.
                        pagerAdapter.getItem(1).reload();
                    }
                });
            }

            @Override
            public void onTitleClick(TitleBar titleBar) {
                OnTitleBarListener.super.onTitleClick(titleBar);
            }
        });
        pagerAdapter = new BaseVPAdapter<>(getSupportFragmentManager());
        // The type passed in picks each fragment's endpoint, 0 for received and 1 for sent, and
        // the titles label the tabs in that order.
        pagerAdapter.addFragmentWithTitle(UrgentMsgListFragment.newInstance(0),"收到的");
        pagerAdapter.addFragmentWithTitle(UrgentMsgListFragment.newInstance(1), "发出的");
        // The tab layout is tied to the pager before the adapter is set, and the tab titles come
        // from addFragmentWithTitle.
        layoutTab.setupWithViewPager(vpContent);
        vpContent.setAdapter(pagerAdapter);
        vpContent.setNoScroll(false);
    }
}

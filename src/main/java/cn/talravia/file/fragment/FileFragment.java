/*
 * Outer file screen: three radio buttons pick one of three pages in a pager the user cannot swipe,
 * one for message files and two for local folders. Back presses, activity results and right-icon
 * clicks all go to the page the pager currently shows. It listens on EventBus for
 * EventMessage<Boolean> events that swap the tab strip for a title or start a refresh on the
 * current page. Header views are found in initView and handed to every page in initData.
 */
package cn.talravia.file.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import cn.talravia.file.base.BaseFragmentAdapter;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.callback.ActivityCallback;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;

import com.talravia.common.widget.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileFragment extends MyLazyFragment<WfcBaseActivity> implements ActivityCallback, View.OnClickListener {
    private NoScrollViewPager viewPager;
    BaseFragmentAdapter<FileBaseFragment> pagerAdapter;
    List<FileBaseFragment> fragments = new ArrayList<>();
    private RadioGroup tabGroup;
    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;
    private CardView tabCard;

    /**
     * Maps the three radio ids to pages 0 to 2; any other id is ignored. Example: checking rb_2
     * gives index 1, so the second page is told of the change and shown.
     */
    private void onTabChecked(RadioGroup radioGroup, int checkedId) {
        int index = -1;
        if (checkedId == R.id.rb_1) {
            index = 0;
        } else if (checkedId == R.id.rb_2) {
            index = 1;
        } else if (checkedId == R.id.rb_3) {
            index = 2;
        }
        if (index < 0) {
            return;
        }
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        // Passes the button's position in the group and its label; the base FileBaseFragment
        // version is empty, so only pages that override it act on this.
        pagerAdapter.getFragments().get(index).onTabChanged(radioGroup.indexOfChild(radioButton), radioButton.getText().toString());
        viewPager.setCurrentItem(index);
        // Ends select mode on every page, not only the one being left.
        for (FileBaseFragment fragment : pagerAdapter.getFragments()) {
            fragment.setSelectMode(false);
        }
    }

    public static FileFragment newInstance() {
        Bundle arguments = new Bundle();

        FileFragment fragment = new FileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Forwarded to whichever page the pager has as its primary item.
        return pagerAdapter.getPrimaryFragment().onBackPressed();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        pagerAdapter.getPrimaryFragment().handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    protected void initData() {
        // Swiping is off, so pages change only through the radio group.
        viewPager.setScrollable(false);
        FragmentManager fragmentManager = getChildFragmentManager();
        pagerAdapter = new BaseFragmentAdapter<FileBaseFragment>(fragmentManager);
        pagerAdapter.addFragment(FileMsgFragment.newInstance());
        // Each local page gets a tab name, a set of relative folder strings and a set of absolute
        // paths rooted at external storage.
        pagerAdapter.addFragment(FileLocalFragment.newInstance(new TabInfo("微信", new String[]{
                "Pictures/WeiXin", "Download/WeiXin", "MicroMsg/Download", "WeiXin"},
                new String[]{Environment.getExternalStorageDirectory().getPath() + File.separator + "Pictures/WeiXin",
                        Environment.getExternalStorageDirectory().getPath() + File.separator + "Download/WeiXin",
                        Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/data/com.tencent.mm/MicroMsg/Download"
                })));
        pagerAdapter.addFragment(FileLocalFragment.newInstance(new TabInfo("其他", new String[]{""},
                new String[]{Environment.getExternalStorageDirectory().getPath() + File.separator +
                        "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                })));
        // Every page shares the same header views, so each page that uses them acts on the same
        // icons and text.
        for (FileBaseFragment fragment : pagerAdapter.getFragments()) {
            fragment.setHeaderViews(rightIcon, leftIcon, rightText);
        }
        viewPager.setAdapter(pagerAdapter);
        tabGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            onTabChecked(radioGroup, checkedId);
        });
        // Set after the listener, so that when this changes the checked button, onTabChecked runs
        // and moves the pager.
        tabGroup.check(R.id.rb_1);
        leftIcon.setOnClickListener(view -> {
            onLeftClick(view);
        });
        rightIcon.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        Log.d("TAG", "initResumeView: " + isHidden());
    }

    private void onLeftClick(View view) {
        this.finishActivity();
    }

    @Override
    protected void initView() {
        // Registered here and removed in onDestroyView, so each view creation pairs with one
        // unregister; EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        tabGroup = findViewById(R.id.rg_tab);
        leftIcon = findViewById(R.id.iv_left);
        rightIcon = findViewById(R.id.iv_right);
        rightText = findViewById(R.id.tv_right);
        viewPager = findViewById(R.id.vp_content);
        tabCard = findViewById(R.id.card_tab);
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_right) {
            pagerAdapter.getPrimaryFragment().onClick(view);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage<Boolean> eventMessage) {
        Log.d("test11", "收到事件通知: eventMessage = [" + eventMessage + "]");
        switch (eventMessage.getCode()) {
            case 2305:
                // When data is true the tab card and radio group hide and the title shows; when
                // false the reverse.
                tabCard.setVisibility(eventMessage.getData() ? View.GONE : View.VISIBLE);
                tabGroup.setVisibility(eventMessage.getData() ? View.GONE : View.VISIBLE);
                titleView.setText("文件保密柜");
                titleView.setVisibility(eventMessage.getData() ? View.VISIBLE : View.GONE);
                break;
            case 2306:
                // autoRefresh fires the page's refresh listener, which runs its reloadData.
                pagerAdapter.getPrimaryFragment().refreshLayout.autoRefresh();
                break;
        }
    }
}

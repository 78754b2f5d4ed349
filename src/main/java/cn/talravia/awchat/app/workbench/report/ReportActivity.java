/*
 * Hosts the report area as two swipeable pages, writing first and browsing second, and keeps them
 * in step with a bottom navigation bar. afterViews builds the pages and wires both listeners. A
 * tapped menu item posts an event and moves the pager, while a swipe selects the matching menu
 * item. The fragment order in the list must match the page indexes 0 and 1 used by both switches.
 */
package cn.talravia.awchat.app.workbench.report;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.HomeFragmentPagerAdapter;
import cn.talravia.file.bean.EventMessage;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.widget.ViewPagerFixed;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReportActivity extends WfcBaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.bottomNavigationView)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.contentViewPager)
    ViewPagerFixed contentViewPager;
    @BindView(R.id.contentLinearLayout)
    LinearLayout contentLinearLayout;

    /**
     * Holds the pages in adapter order; the 5 is only an initial capacity, not a page count.
     */
    private List<Fragment> fragments = new ArrayList<>(5);

    private boolean onMenuItemSelected(MenuItem item) {
        // Every tap posts code 1538 with the tapped item id first, even for an item that has no
        // page.
        EventBus.getDefault().post(new EventMessage<>(1538, item.getItemId()));
        switch (item.getItemId()) {
            case R.id.report_write:
                // Passing false switches pages without the scroll animation.
                contentViewPager.setCurrentItem(0, false);
                break;
            case R.id.report_look:
                contentViewPager.setCurrentItem(1, false);
                break;
            default:
                break;
        }
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }

    @Override
    protected void afterViews() {
        // The pages bring their own title bars.
        toolbar.setVisibility(View.GONE);
        // A null tint list keeps the icons in their own colours.
        bottomNavigationView.setItemIconTintList(null);
        contentLinearLayout.setVisibility(View.VISIBLE);
        // A limit of 3 is more than the two pages, so neither fragment is torn down while off
        // screen.
        contentViewPager.setOffscreenPageLimit(3);
        fragments.add(new ReportWriteFragment());
        fragments.add(new ReportLookFragment());
        contentViewPager.setAdapter(new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        contentViewPager.setOnPageChangeListener(this);
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> onMenuItemSelected(item));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                bottomNavigationView.setSelectedItemId(R.id.report_write);
                break;
            case 1:
                bottomNavigationView.setSelectedItemId(R.id.report_look);
                break;
            default:
                break;

        }
    }

    @Override
    protected int contentLayout() {
        return R.layout.report_main_activity;
    }
}

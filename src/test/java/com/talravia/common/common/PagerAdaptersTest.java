/*
 * Checks three pager adapters inside Robolectric FragmentActivities. The tests cover a ViewPager2
 * adapter that appends fragment pages, a ViewPager adapter with optional page titles and switching
 * by fragment class on a pager whose scrolling can be locked, and a file tab adapter whose tab
 * list is replaced. Each test attaches the pager and runs the main looper, so fragment
 * transactions commit before anything is asserted.
 */
package com.talravia.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.talravia.file.adapter.FileVPAdpter;
import cn.talravia.file.bean.TabInfo;

import com.lorvania.kits.viewpager.ScrollableViewPager;
import com.talravia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerAdaptersTest {

    /**
     * Public, static and with a no-argument constructor so the fragment manager can create it by
     * reflection. The constructor's layout id makes it inflate the empty-image layout.
     */
    public static class Page extends Fragment {
        public Page() {
            super(R.layout.item_img_empty);
        }
    }

    /**
     * A separate subclass gives setCurrentFragment a class to search for, while still fitting the
     * adapter's Page type.
     */
    public static class OtherPage extends Page {
    }

    @Test
    public void vp2AppendInsertsThePageAtTheEnd() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager2 pager = new ViewPager2(activity);
        BaseVP2Adpter<Page> adapter = new BaseVP2Adpter<>(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("insert " + start + "+" + count);
            }
        });
        Page second = new Page();
        adapter.addFragment(new Page());
        adapter.addFragment(second);
        // Each addFragment notifies a single insert at the end rather than a full change.
        assertEquals(Arrays.asList("insert 0+1", "insert 1+1"), events);

        // Jumping without a smooth scroll and then idling lets the second fragment reach the
        // resumed state.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertTrue(second.isResumed());
    }

    @Test
    public void vpAdapterTitlesPagesAndSwitchesByClassOnAScrollLockedPager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollableViewPager pager = new ScrollableViewPager(activity);
        // Fragment pages are added into the pager by its view id, so the pager needs one before
        // the adapter is set.
        pager.setId(View.generateViewId());
        BaseVPAdapter<Page> adapter = new BaseVPAdapter<>(activity);
        OtherPage other = new OtherPage();
        adapter.addFragmentWithTitle(new Page(), "日程");
        adapter.addFragment(other);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals("日程", adapter.getPageTitle(0));
        // A page added without a title reports a null title.
        assertNull(adapter.getPageTitle(1));

        adapter.setCurrentFragment(OtherPage.class);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // After the class-based switch, the pager's current item and the adapter's primary
        // fragment are both the OtherPage instance.
        assertSame(other, adapter.getPrimaryFragment());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // A new pager starts locked, so it does not consume the down event until
        // setScrollable(true).
        assertFalse(pager.onTouchEvent(down));
        pager.setScrollable(true);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void fileTabsGivenAnewShowTheNewTabsPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        FileVPAdpter adapter = new FileVPAdpter(activity.getSupportFragmentManager());
        adapter.setData(Arrays.asList(new TabInfo("文档", null), new TabInfo("图片", null)));
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();

        adapter.setData(Arrays.asList(new TabInfo("视频", null), new TabInfo("其他", null)));
        ShadowLooper.idleMainLooper();
        // The current fragment's "tabInfo" argument must be the first of the replacement tabs, not
        // a fragment kept from the first data set.
        TabInfo shown = (TabInfo) adapter.getCurrentFragment().getArguments().getSerializable("tabInfo");
        assertEquals("视频", shown.getName());
    }
}

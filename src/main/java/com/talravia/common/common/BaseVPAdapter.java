/*
 * Feeds a ViewPager a list of fragment instances, with optional titles, through
 * FragmentStatePagerAdapter. Titles come from a PageTitleProvider when one is set, and otherwise
 * from titles stored per fragment instance. The pager is captured from the container given to
 * startUpdate, and the fragment on screen is tracked in setPrimaryItem. Page switching and
 * getPrimaryFragment therefore work only after the pager has begun its first update.
 */
package com.talravia.common.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVPAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    /**
     * Keyed by fragment instance; a fragment added without a title gets a null title.
     */
    private final Map<F, String> titles = new HashMap<>();
    private F primaryFragment;
    private PageTitleProvider titleProvider;
    private ViewPager viewPager;

    public BaseVPAdapter(FragmentActivity activity) {
        this(activity.getSupportFragmentManager());
    }
    public BaseVPAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager());
    }
    public BaseVPAdapter(FragmentManager fragmentManager) {
        // By default only the current page's fragment reaches the resumed state.
        this(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public BaseVPAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void addFragment(F fragment) {
        // No notice is sent; once the pager shows pages, the caller needs notifyDataSetChanged so
        // the pager sees the new count.
        fragments.add(fragment);
    }

    public void addFragmentWithTitle(F fragment, String title) {
        fragments.add(fragment);
        titles.put(fragment, title);
    }

    public List<F> getFragments() {
        return fragments;
    }

    public F getPrimaryFragment() {
        return primaryFragment;
    }

    public void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setCurrentPageSmooth(int index, boolean smooth) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, smooth);
        }
    }

    public void setCurrentFragment(Class<? extends F> clz) {
        for (int i = 0; i < fragments.size(); i++) {
            F fragment = fragments.get(i);
            // Compares the exact runtime class, so a subclass instance does not match. The first
            // match wins, and no match leaves the page unchanged.
            if (fragment.getClass() == clz) {
                setCurrentPage(i);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A provider, once set, takes precedence over every stored title.
        if (titleProvider != null) {
            return titleProvider.getTitle(position);
        }
        return titles.get(fragments.get(position));
    }

    public void setTitleProvider(PageTitleProvider titleProvider) {
        this.titleProvider = titleProvider;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Tracks the fragment the pager now shows, so getPrimaryFragment follows page changes.
        if (this.getPrimaryFragment() != object) {
            this.primaryFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        // The adapter is not otherwise given its pager; setCurrentPage calls made before this
        // point do nothing.
        if (container instanceof ViewPager) {
            this.viewPager = (ViewPager) container;
        }
    }

    public interface PageTitleProvider {
        String getTitle(int position);
    }
}

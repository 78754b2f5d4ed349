/*
 * Serves pager pages from a fixed list of fragments, where a fragment's list index is its page
 * position.
 */
package cn.talravia.awchat.app.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a bottom-navigation screen: one fragment a page, in list order.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior, only the shown page's fragment is resumed and the others stop at
        // started. The list is held by reference, not copied, so it must be complete before the
        // pager asks for the count.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Pages a ViewPager2 through a list of fragment instances in the order they were added. Each
 * addFragment appends one fragment and announces it as inserted at the new last index, and
 * createFragment returns the stored instance for that position.
 */
package com.talravia.common.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseVP2Adpter<F extends Fragment> extends FragmentStateAdapter {
    private final List<F> fragments = new ArrayList<>();

    public BaseVP2Adpter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public BaseVP2Adpter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public void addFragment(F fragment) {
        fragments.add(fragment);
        notifyItemInserted(fragments.size() - 1);
    }
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}

/*
 * Pager adapter over fragments added in order through addFragment, with optional titles from
 * setTitles. getCount is the number of fragments added, and only the current page is resumed. The
 * adapter remembers which fragment the pager last made primary, so callers can ask which page is
 * shown.
 */
package cn.talravia.file.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 为了方便使用，可以把 FragmentPagerAdapter 使用范型封装
 */
public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /** Fragment 集合 */
    private List<F> mFragments = new ArrayList<>();

    /**
     * It may be shorter than the fragment list; positions without a title get an empty title.
     * setTitles keeps the given list itself.
     */
    private List<String> mTitles = new ArrayList<>();

    /** 主要 Fragment */
    private F mPrimaryFragment;

    public BaseFragmentAdapter(@NonNull FragmentActivity activity){
        this(activity.getSupportFragmentManager());
    }

    public BaseFragmentAdapter(@NonNull Fragment fragment){
        this(fragment.getChildFragmentManager());
    }

    public BaseFragmentAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment){
        mFragments.add(fragment);
    }

    public List<F> getFragments() {
        return mFragments;
    }

    public F getPrimaryFragment() {
        return mPrimaryFragment;
    }

    public void setTitles(List<String> titles){
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public @NonNull F getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        if (position < mTitles.size()) {
            return mTitles.get(position);
        }
        return "";
    }

    /**
     * 记录当前显示的 Fragment
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The field is replaced only when the pager reports a different page. The unchecked cast
        // holds because every page comes from mFragments.
        if (getPrimaryFragment() != object) {
            mPrimaryFragment = (F) object;
        }
        super.setPrimaryItem(container, position, object);
    }
}

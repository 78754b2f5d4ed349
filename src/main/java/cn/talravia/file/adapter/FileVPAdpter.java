/*
 * Feeds a ViewPager with one FileBaseItemFragment per TabInfo. Each page is built on first
 * request, handed the stored listener, and cached under the tab's hashCode. setData swaps the tab
 * list, and because getItemPosition always returns POSITION_NONE, every page is dropped and
 * fetched again through getItem. setPrimaryItem records the page on screen for getCurrentFragment,
 * and only that page is resumed. The nested interfaces declare the item operations a page's
 * callback offers, such as deleting, searching, forwarding and replacing items and switching edit
 * and search modes.
 */
package cn.talravia.file.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.fragment.FileBaseItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileVPAdpter extends FragmentStatePagerAdapter {



    public FileBaseItemFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    FileBaseItemFragment currentFragment;
    List<TabInfo>tabs = new ArrayList<>();
    Map<Integer, FileBaseItemFragment>fragmentCache = new HashMap<>();
    public FileVPAdpter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * It should be set before pages are first built, because getItem hands it only to newly
     * created fragments. A cached fragment keeps whatever listener it got then.
     */
    FileOperationListener listener;
    public void setListener(FileOperationListener listener){
        this.listener=listener;
    }
    @Override
    public @NonNull Fragment getItem(int position) {
        // The cache key is the tab's hashCode, and setData does not clear the cache. A tab that
        // comes back with the same hash code therefore gets its earlier fragment again, and tabs
        // with equal hash codes share one fragment.
        if(fragmentCache.get(tabs.get(position).hashCode())==null){
            FileBaseItemFragment fragment = FileBaseItemFragment.newInstance(tabs.get(position));
            fragment.setCallback(listener);
            fragmentCache.put(tabs.get(position).hashCode(),fragment);
        }
        return fragmentCache.get(tabs.get(position).hashCode());
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        return tabs.get(position).getName();
    }

    public void setData(List<TabInfo> list){
        tabs.clear();
        tabs.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every page is taken again from getItem after setData, so no page keeps an old tab.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because getItem only returns FileBaseItemFragment instances.
        currentFragment=(FileBaseItemFragment) object;
        super.setPrimaryItem(container, position, object);

    }
    /**
     * Generic over the item type D. searchItems takes the query text and a filter and returns the
     * items that pass.
     */
    public interface FileOperationListener<D> {
        /**
         * 删除单个数据
         */
        void deleteSingle(D data);

        /**
         * 搜索数据
         *
         * @param filter 数据过滤器
         * @return 返回符合过滤器的数据
         */
        List<D> searchItems(String query,ItemFilter<D> filter);

        /**
         * 转发单个数据
         */
        void forwardSingle(D data);

        /**
         * 显示隐藏
         */
        void setEditMode(boolean isShow);
        /**
         * 单个数据已变化
         */
        void onItemChanged(D data);
        /**
         * 显示或关闭搜索页
         */
        void setSearchShown(boolean shown);

        boolean isEditMode();

        /**
         * 当前选中项
         */
        void replaceItems(List<D> items);

    }


    /**
     * Reports whether filtering is active and tests one item against it.
     */
    public interface ItemFilter<D> {
        /**
         * 是否正在过滤
         *
         * @return 返回 true 代表需要过滤内容
         */
        boolean isFiltering();
        /**
         * 过滤匹配
         *
         * @param data 其中一个数据
         * @return 返回 true 代表匹配成功
         */
        boolean matches(D data);
    }


}

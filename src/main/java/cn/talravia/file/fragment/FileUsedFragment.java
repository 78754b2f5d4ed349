/*
 * Hosts a tabbed pager of FileUsedItemFragment pages, one for each of five fixed file-type groups.
 * Each page receives the directory TabInfo from this fragment's arguments, its own type TabInfo,
 * and the ProgressListener. onCreateView binds the views, creates the adapter, and then loadTabs
 * attaches it and supplies the tabs. The listener is handed to a page only when that page is
 * created, so setListener must be called before the pages are built.
 */
package cn.talravia.file.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.talravia.file.ProgressListener;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.kit.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUsedFragment extends Fragment {

    TabInfo tabInfo;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    FileViewpagerAdpter pagerAdapter;
    private ProgressListener listener;

    private void loadTabs() {

        viewPager.setAdapter(pagerAdapter);
        List<TabInfo> tabs = new ArrayList<>();
        // Tab order here is page order. Each array is compared whole against
        // FileEntity.getMimeType() in FileUsedItemFragment.onFilesLoaded, so entries must be
        // written in the same form as those values, e.g. ".docx".
        tabs.add(new TabInfo("DOC",new String[]{".doc",".docx",}));
        tabs.add(new TabInfo("PDF",new String[]{".pdf",".pdfx"}));
        tabs.add(new TabInfo("PPT",new String[]{".ppt",".pptx"}));
        tabs.add(new TabInfo("Excel",new String[]{".xls",".xlsx"}));
        tabs.add(new TabInfo("其他",new String[]{".txt",".log",".mp4",".rar",".zip",".apk"}));

        pagerAdapter.setData(tabs);
    }

    private void initViews(View view) {
        tabInfo = (TabInfo) getArguments().getSerializable("tabInfoDir");
        this.tabLayout = view.findViewById(R.id.tl_tab);
        this.viewPager = view.findViewById(R.id.vp_content);
        // Linked before the adapter exists. TabLayout follows the adapter that loadTabs sets
        // afterwards, and takes its tab titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new FileViewpagerAdpter(getChildFragmentManager());

    }

    public static FileUsedFragment newInstance(TabInfo media){
        Bundle args = new Bundle();
        FileUsedFragment fragment = new FileUsedFragment();
        args.putSerializable("tabInfoDir", media);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not applied from a
        // parent.
        View view = inflater.inflate(R.layout.fragment_file_used,null);
        initViews(view);
        loadTabs();
        return view;
    }
    /**
     * An inner class, so every page it creates reads the outer tabInfo and listener.
     */
    public class FileViewpagerAdpter extends FragmentStatePagerAdapter {

        List<TabInfo> tabs = new ArrayList<>();
        /**
         * Caches pages by the tab's hashCode, so two tabs with equal hash codes would share one
         * page.
         */
        Map<Integer,FileUsedItemFragment> itemFragments = new HashMap<>();
        public FileViewpagerAdpter(@NonNull FragmentManager fm) {
            // Only the page being shown reaches RESUMED. Pages next to it stay at STARTED.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if(itemFragments.get(tabs.get(position).hashCode()) == null) {
                final FileUsedItemFragment itemFragment = FileUsedItemFragment.newInstance(tabInfo, tabs.get(position));
                itemFragments.put(tabs.get(position).hashCode(), itemFragment);
                // Set once, at creation. A cached page keeps the listener it was given then.
                itemFragment.setListener(listener);
                return itemFragment;
            }else {
                return itemFragments.get(tabs.get(position).hashCode());
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }

        public void setData(List<TabInfo> tabs) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            notifyDataSetChanged();
        }
    }
}

/*
 * Base for a tabbed file page: a tab strip bound to a view pager of item pages, wrapped in a
 * pull-to-refresh layout, with a search page that can be laid over the container. A refresh clears
 * two tab-keyed maps and has the subclass's loadData fill them on the work handler thread, then
 * tells every page to reload its rows. The pages and the search page call back into this object,
 * which acts as their listener and query provider. Subclasses supply the tabs, the tab names, the
 * select bar and the data. initView must run before initData, which wires the views found there
 * and starts the first load.
 */
package cn.talravia.file.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.talravia.file.adapter.FileVPAdpter;
import cn.talravia.file.base.MyLazyFragment;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.callback.ActivityCallback;
import cn.talravia.kit.R;
import cn.talravia.kit.WfcBaseActivity;
import cn.talravia.kit.WfcUIKit;

import com.talravia.common.widget.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * D is the row type the pages show; since this class is the adapter's listener and the search
 * page's provider, item reads and operations all come back to this one object.
 */
public abstract class FileBaseFragment<D, F extends FileBaseFragment> extends MyLazyFragment<WfcBaseActivity> implements FileVPAdpter.FileOperationListener<D>, View.OnClickListener, FileSearchFragment.QueryProvider<D>, ActivityCallback, LifecycleObserver {
    protected FileSearchFragment<D> searchFragment;
    protected ImageView rightIcon;
    protected ImageView leftIcon;
    protected TextView rightText;

    /**
     * Keyed by tab name, filled only by the subclass's loadData on the work thread and emptied on
     * the UI thread before each reload.
     */
    final Map<String, List<D>> loadedPages = new HashMap<>();
    /**
     * getPageItems and removeItemsFromCache read and edit these lists in place, so edits show on
     * the next page reload without a new load.
     */
    final Map<String, List<D>> pageCache = new HashMap<>();
    protected final List<D> allItems = new ArrayList<>();
    public List<TabInfo> tabInfos = new ArrayList<>();

    protected SmartRefreshLayout refreshLayout;
    protected FrameLayout selectLayout;

    protected boolean editMode;

    /**
     * Volatile because the work thread sets it while other threads may read it.
     */
    protected volatile boolean dataLoaded;
    /**
     * Flipped by the sort button, after which every page reloads.
     */
    protected boolean ascending = true;
    public boolean searchShown;
    boolean keepState = false;
    private static final String TAG = "MyRecvFileFragment";
    protected boolean showSearchBar = false;
    protected boolean selecting;
    protected    NoScrollViewPager viewPager;
    private EditText etContent;
    private TabLayout tabLayout;
    private ImageButton clearButton;
    private TextView cancelButton;
    @Override
    public void setSearchShown(boolean shown) {
        System.out.println("00000000000000000000");
        // Returning on an unchanged value keeps the search fragment from being added twice, which
        // the fragment manager rejects, or removed when it was never added.
        if (searchShown == shown) {
            return;
        }
        // Runs while searchShown still has its old value, so setSelectMode reaches the view being
        // left, not the one being shown.
        if (selecting) {
            setSelectMode(false);
        }
        if (shown) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, searchFragment)
                    .commit();
        } else {
            getChildFragmentManager().beginTransaction()
                    .remove(searchFragment)
                    .commit();
        }
        searchShown = shown;
    }

    /**
     * The maps are cleared on the UI thread and then filled on the work handler thread. dataLoaded
     * stays false until loadData returns. Refreshing the pages and stopping the spinner touch
     * views, so they go back to the UI thread through refreshLayout, which is still there when the
     * user has left before the load ends (getActivity is then null).
     */
    private void reloadData() {
        dataLoaded = false;
        pageCache.clear();
        loadedPages.clear();
        WfcUIKit.getInstance().workHandler.post(() -> {
            loadData(loadedPages, pageCache);
            dataLoaded = true;
            refreshLayout.post(() -> {
                refreshFragments(null);
                refreshLayout.finishRefresh();
            });
        });
    }

    /**
     * For each tab's list, drops one matching entry per removed item; tabs with no list are
     * skipped, and loadedPages is left as is.
     */
    protected void removeItemsFromCache(List<D> removedItems) {
        for (String tab : pageCache.keySet()) {
            List<D> pageItems = pageCache.get(tab);
            if (pageItems == null) {
                continue;
            }
            for (D removedItem : removedItems) {
                if (pageItems.contains(removedItem)) {
                    pageItems.remove(removedItem);
                }
            }
        }
    }

    /**
     * A null argument reloads every pager page and, if shown, the search page; otherwise only the
     * given page reloads. Each failure is logged and the loop goes on, so one broken page does not
     * stop the others.
     */
    protected void refreshFragments(FileBaseItemFragment itemFragment) {
        if(itemFragment == null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                try {
                    FileBaseItemFragment fragment = (FileBaseItemFragment)adapter.getItem(i);
                    fragment.loadItems();
                } catch (Exception e) {
                    Log.e(TAG, "removeDataForFragment: 1", e);
                }
            }
            if (searchShown) {
                try {
                    searchFragment.refreshList();
                } catch (Exception e) {
                    Log.e(TAG, "removeDataForFragment: 2", e);
                }
            }
        }
        else{
            try {
                itemFragment.loadItems();
            } catch (Exception e) {
                Log.e(TAG, "removeDataForFragment: 3", e);
            }
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    public void onTabChanged(int index, String tabName) {

    }

    public void setShowSearchBar(boolean showSearchBar) {
        this.showSearchBar = showSearchBar;
    }

    public void setKeepState(boolean keepState) {
        this.keepState = keepState;
    }

    /**
     * An unchanged value returns at once; otherwise the call goes to the search page when it is
     * shown, else to the current pager page, whose setMultiSelect also reports the edit mode back
     * through its callback.
     */
    public void setSelectMode(boolean selecting) {
        if (selecting == this.selecting) {
            return;
        }
        if (searchShown) {
            searchFragment.setMultiSelect(selecting);
        } else {
            adapter.getCurrentFragment().setMultiSelect(selecting);
        }
    }

    public void setHeaderViews(ImageView rightIcon, ImageView leftIcon, TextView rightText) {
        this.rightIcon = rightIcon;
        this.leftIcon = leftIcon;
        this.rightText = rightText;
    }

    protected abstract void setupSelectLayout(FrameLayout selectLayout);

    protected abstract void setupTabs(List<TabInfo> tabInfos);

    protected abstract List<String> getTabNames();

    protected abstract void loadData(Map<String, List<D>> loadedPages, Map<String, List<D>> pageCache);

    private FileVPAdpter adapter;

    /**
     * Valid only after initData has created the adapter.
     */
    protected FileBaseItemFragment getCurrentFragment() {
        return adapter.getCurrentFragment();
    }

    protected List<D> getPageItems(String tabName) {
        return pageCache.get(tabName);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onActivityStop() {

    }

    /**
     * Select mode is ended first; then an open search either handles the back itself or is closed.
     * Both cases consume the press; false lets the caller handle it.
     */
    protected boolean handleBack() {
        if (selecting) {
            setSelectMode(false);
            return true;
        }
        if (searchShown) {
            if (searchFragment.handleBack()) {
                return true;
            } else {
                setSearchShown(false);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recv_file;
    }

    @Override
    protected void initData() {
        // Uses the views found in initView, so that must have run first.
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
        adapter = new FileVPAdpter(getChildFragmentManager());
        adapter.setListener(this);
        // A view made again on the kept root runs this again: drop the listener added last time.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving a tab ends select mode so no selection carries over to the next page.
                if (selecting) {
                    setSelectMode(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(true);
        selectLayout.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(false);
        // Both the user's pull and autoRefresh below go through reloadData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                reloadData();
            }
        });
        setupSelectLayout(selectLayout);
        // Built anew on each initData, given every tab name and this fragment as listener and
        // provider.
        searchFragment = FileSearchFragment.newInstance(new TabInfo("全部_搜索", null), getTabNames());
        searchFragment.setListener(this);
        searchFragment.setProvider(this);
        // Cleared first so that a second initData run does not append the subclass's tabs twice.
        tabInfos.clear();
        setupTabs(tabInfos);
        adapter.setData(tabInfos);
        // A limit equal to the tab count keeps every page's fragment alive, so a full refresh can
        // reach each one.
        viewPager.setOffscreenPageLimit(tabInfos.size());
        // 触发首次加载
        refreshLayout.autoRefresh();
    }

    @Override
    @SuppressLint("NewApi")
    protected void initView() {
        // Observes the activity's lifecycle, not the fragment's, so the ON_RESUME and ON_STOP
        // hooks follow the host activity.
        getActivity().getLifecycle().addObserver(this);
        etContent = findViewById(R.id.et_content);
        etContent.setOnClickListener(this::onSearchClick);

        tabLayout = findViewById(R.id.tl_tab);
        viewPager = findViewById(R.id.vp_content);
        selectLayout = findViewById(R.id.ll_select);
        clearButton = findViewById(R.id.iv_clear);
        cancelButton = findViewById(R.id.tv_cancel);
        refreshLayout = findViewById(R.id.refresh_layout);

        sortButton = findViewById(R.id.iv_sort);
        sortButton.setOnClickListener(this::onSortClick);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver in initView so a rebuilt view does not leave a second
        // registration behind.
        getActivity().getLifecycle().removeObserver(this);
    }

    private ImageView sortButton;

    private void onSearchClick(View view) {
        setSearchShown(true);
    }

    private void onSortClick(View view) {
        // Example: a first tap turns true into false, and all pages reload so they can pick up the
        // new order.
        ascending = !ascending;
        refreshFragments(null);
    }
}

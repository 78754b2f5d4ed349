/*
 * Acts as the refresh layout's refresh and load-more listener, resetting the shared Page before
 * handing each load to the PageLoader. The Builder wires it to the layout with a fixed page size
 * of 20.
 */
package com.lorvania.kits.page;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Pages a list through a SmartRefreshLayout: pull-to-refresh loads page 1, load-more the next page.
 */
public class PagerForSmartRefreshLayout implements OnRefreshLoadMoreListener {
    private final Page page;
    private final PageLoader loader;

    private PagerForSmartRefreshLayout(Page page, PageLoader loader) {
        this.page = page;
        this.loader = loader;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // start must run before loadPage so that the loader reads page 1 from getPageNo.
        page.start(true);
        loader.loadPage(true, page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // start must run first so that the loader reads the page after the last successful one.
        page.start(false);
        loader.loadPage(false, page);
    }

    public static class Builder {
        private SmartRefreshLayout refreshLayout;
        private PageLoader loader;
        private boolean enabled = true;
        private boolean autoRefresh;

        public Builder(LifecycleOwner owner) {
        }

        public Builder setRefreshLayout(SmartRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
            return this;
        }

        /** Whether load-more is on. */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder setPageLoader(PageLoader loader) {
            this.loader = loader;
            return this;
        }

        public PagerForSmartRefreshLayout build() {
            // The refresh layout and the loader must be set before build, because the layout is
            // used right away.
            PagerForSmartRefreshLayout pager = new PagerForSmartRefreshLayout(new Page(refreshLayout, 20), loader);
            refreshLayout.setEnableLoadMore(enabled);
            refreshLayout.setOnRefreshLoadMoreListener(pager);
            // The listener is set first, so the automatic refresh reaches this pager and loads
            // page 1.
            if (autoRefresh) {
                refreshLayout.autoRefresh();
            }
            return pager;
        }
    }
}

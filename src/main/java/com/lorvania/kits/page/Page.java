/*
 * Keeps the page number of the current load and, from its outcome, finishes the layout's refresh
 * or load-more.
 */
package com.lorvania.kits.page;

import cn.talravia.kit.net.base.BaseResult;
import cn.talravia.kit.net.base.StatusResult;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * The page being loaded (numbered from 1) and the loader's way to end the refresh or load-more:
 * a list result shorter than the page size means nothing more follows.
 */
public class Page {
    private final RefreshLayout layout;
    private final int size;
    private int pageNo;
    private int next = 1;
    private boolean refresh;

    Page(RefreshLayout layout, int size) {
        this.layout = layout;
        this.size = size;
    }

    void start(boolean refresh) {
        this.refresh = refresh;
        // Refresh always asks for page 1; load-more asks for the page after the last successful
        // one, so a failed load-more of page 3 is retried as page 3.
        pageNo = refresh ? 1 : next;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getSize() {
        return size;
    }

    public void onResult(StatusResult result) {
        boolean ok = result != null && result.isSuccess();
        Object data = ok && result instanceof BaseResult ? ((BaseResult<?>) result).getResult() : null;
        // With size 20, a successful list of 20 leaves more to load and a list of 7 ends it; a
        // success without a list also ends it, and a failure never does.
        boolean noMore = ok && !(data instanceof List && ((List<?>) data).size() >= size);
        if (ok) {
            next = pageNo + 1;
        }
        if (refresh) {
            layout.finishRefresh(ok);
            layout.setNoMoreData(noMore);
        } else if (noMore) {
            layout.finishLoadMoreWithNoMoreData();
        } else {
            layout.finishLoadMore(ok);
        }
    }

    public void onFailure() {
        onResult(null);
    }
}

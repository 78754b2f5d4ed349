/*
 * Implementations must end each load with page.onResult or page.onFailure, which finishes the
 * layout's animation.
 */
package com.lorvania.kits.page;

/**
 * Loads one page of a list for PagerForSmartRefreshLayout and reports back through the page.
 */
public interface PageLoader {
    void loadPage(boolean refresh, Page page);
}

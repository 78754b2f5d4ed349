/*
 * Extends ScrollableViewPager with swiping turned off when it is built from XML attributes;
 * setNoScroll passes the opposite of its argument to setScrollable.
 */
package com.talravia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvania.kits.viewpager.ScrollableViewPager;

/**
 * A view pager that only changes page in code, never by a swipe.
 */
public class NoScrollViewPager extends ScrollableViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollable(false);
    }

    public void setNoScroll(boolean noScroll) {
        setScrollable(!noScroll);
    }
}

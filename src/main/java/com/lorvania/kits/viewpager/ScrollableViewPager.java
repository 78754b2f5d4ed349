/*
 * A ViewPager whose swiping can be turned off by a scrollable flag. The flag is set from the XML
 * attribute or from setScrollable, and it gates both touch interception and touch handling.
 */
package com.lorvania.kits.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorvania.kits.R;

import org.jetbrains.annotations.NotNull;

/**
 * 是否支持滚动的viewpager，false：不支持，true:支持
 */
public class ScrollableViewPager extends ViewPager {
    /**
     * Defaults to false, so a pager built in code, or from XML without the attribute, does not
     * swipe until setScrollable(true) is called.
     */
    private boolean scrollable;

    public ScrollableViewPager(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: while scrollable is false, the ViewPager never sees the event, so
        // it never starts a drag and never takes the gesture from its children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it passes back up to the parent instead
        // of moving pages.
        return scrollable && super.onTouchEvent(ev);
    }

    public ScrollableViewPager(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes can only be read when the view is inflated from XML.
        if (attrs != null) {
            TypedArray array = context.getResources().obtainAttributes(attrs, R.styleable.ScrollableViewPager);
            // The flag is only touched when the attribute is present; otherwise it keeps its false
            // default.
            if (array.hasValue(R.styleable.ScrollableViewPager_scrollable)) {
                setScrollable(array.getBoolean(R.styleable.ScrollableViewPager_scrollable, false));
            }
            // The TypedArray must be recycled once its values have been read.
            array.recycle();
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}

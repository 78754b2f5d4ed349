/*
 * Measures the content and opens the popup under the anchor when it fits inside the container's
 * visible bounds, otherwise over it.
 */
package com.talravia.common.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup that closes on an outside touch. {@link #show(View, View, int)} opens it at the
 * end of an anchor, below it when it fits inside the container and above it otherwise.
 */
public class BasePopWindow extends PopupWindow {

    protected final Context context;

    public BasePopWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(View anchor, View container) {
        show(anchor, container, 0);
    }

    /**
     * yOffset moves the popup toward the anchor's far edge: negative overlaps the anchor by that
     * many pixels.
     */
    public void show(View anchor, View container, int yOffset) {
        View content = getContentView();
        // Unspecified specs give the content's natural height before it is shown, since it has not
        // been laid out yet.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = content.getMeasuredHeight();
        Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        Rect bounds = new Rect();
        if (container == null || !container.getGlobalVisibleRect(bounds)) {
            // Without a container, or when the container is not on screen, the whole window's
            // visible area is the limit.
            anchor.getRootView().getGlobalVisibleRect(bounds);
        }
        // Example: anchor bottom 800, popup 300, offset 0 and bounds bottom 1000 give 1100, which
        // does not fit, so the popup opens above.
        if (anchorRect.bottom + yOffset + popupHeight <= bounds.bottom) {
            showAsDropDown(anchor, 0, yOffset, Gravity.END);
        } else {
            // Shifting up by the anchor height plus the popup height puts the popup's bottom on
            // the anchor's top, with yOffset as the gap; for an anchor of 100 and a popup of 300,
            // the shift is -400.
            showAsDropDown(anchor, 0, -(anchor.getHeight() + popupHeight + yOffset), Gravity.END);
        }
    }
}

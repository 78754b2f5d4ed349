/*
 * Passes width and height through to DisplayUtils and looks up the platform's status_bar_height
 * dimension resource for the status bar height in pixels.
 */
package com.talravia.common.util;

import android.content.Context;

/**
 * Screen sizes in pixels; the status bar height from the system dimension.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /**
     * 0 when the system declares no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

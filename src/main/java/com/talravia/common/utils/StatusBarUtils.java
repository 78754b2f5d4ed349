/*
 * Sets the status bar colour and how content is laid out under it, using window flags and
 * decor-view system UI flags. setSystemBarStyle combines the icon shade from WindowUtils with the
 * fullscreen window flag.
 */
package com.talravia.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import com.talravia.common.util.WindowUtils;

/**
 * Status bar colour and style. A colour of 0 (transparent) lets the content draw under the bar.
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared, and system bar backgrounds drawn by the window, for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the alpha is checked, so any fully transparent colour, not just 0, lays the content
        // out behind the bar.
        if (Color.alpha(color) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only LAYOUT_FULLSCREEN is cleared; a LAYOUT_STABLE flag set earlier stays on.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A transparent status bar over the content.
     */
    public static void setTranslucent(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // ORs into the existing flags, so a light-icon flag that was set before is kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * lightStatusBar: dark icons for a light page; fullScreen: the status bar is hidden.
     */
    public static void setSystemBarStyle(Window window, boolean lightStatusBar, boolean fullScreen) {
        WindowUtils.setLightStatusBar(window, lightStatusBar);
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar itself; it works apart from the colour and
            // layout flags set by the other methods.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

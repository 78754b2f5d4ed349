/*
 * Turns the light-status-bar system UI flag on or off in a window's decor view.
 */
package com.talravia.common.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window flags of the system bars.
 */
public class WindowUtils {

    /**
     * light=true draws dark status bar icons for a light background; false draws light icons.
     */
    public static void setLightStatusBar(Window window, boolean light) {
        // The flag exists from API 23 (M); below that, the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        // Reads the current flags and changes only this bit, so other system UI flags that are
        // already set stay as they are.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

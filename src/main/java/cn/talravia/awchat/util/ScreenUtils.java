/*
 * Forwards screen width and height requests to the common library's ScreenUtils and returns its
 * values as floats.
 */
package cn.talravia.awchat.util;

import android.content.Context;

/**
 * The screen size in pixels as floats, for callers that compute with it.
 */
public class ScreenUtils {

    public static float getScreenWidth(Context context) {
        return com.talravia.common.util.ScreenUtils.getScreenWidth(context);
    }

    public static float getScreenHeight(Context context) {
        return com.talravia.common.util.ScreenUtils.getScreenHeight(context);
    }
}

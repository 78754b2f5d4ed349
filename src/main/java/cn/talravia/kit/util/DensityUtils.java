/*
 * Passes px2sp straight through to DisplayUtils, so callers keep using this class's name.
 */
package cn.talravia.kit.util;

import android.content.Context;

import com.talravia.common.util.DisplayUtils;

/**
 * Unit conversions, as the kit's callers name them (DisplayUtils holds them).
 */
public class DensityUtils {

    public static float px2sp(Context context, float px) {
        return DisplayUtils.px2sp(context, px);
    }
}

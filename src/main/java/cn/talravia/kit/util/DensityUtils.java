package cn.talravia.kit.util;

import android.content.Context;

/**
 * Unit conversions.
 */
public class DensityUtils {

    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}

/* Stand-in for the BeiZi ad SDK entry (not served): init and the personalised-ads switch are recorded only. */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;
    private static boolean supportPersonalized = true;

    public static void init(Context context, String appId) {
        BeiZis.appId = appId;
    }

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }

    public static boolean isSupportPersonalized() {
        return supportPersonalized;
    }

    public static String getAppId() {
        return appId;
    }
}

/* Stand-in for the taobao olympic monitor's environment (not served): the application context the plug-ins use,
   taken from utilcode's Utils.getApp(). */
package com.taobao.monitor.olympic.common;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class OlympicEnv {
    private static final OlympicEnv INSTANCE = new OlympicEnv();

    public static OlympicEnv getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return Utils.getApp();
    }
}

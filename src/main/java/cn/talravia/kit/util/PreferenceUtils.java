/*
 * Reads and writes boolean flags in the app's default shared preferences, looking the preferences
 * up again on every call.
 */
package cn.talravia.kit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags kept in the app's default preferences, which logging out (it clears "config") leaves alone.
 */
public class PreferenceUtils {

    /**
     * The application context is used so that no activity is held, and any context of the app
     * reaches the same default file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * false when the key was never set.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Written at once, so the next read sees the value even if the process stops right after.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}

/*
 * Application subclass that stores the application context in a static field during onCreate, so
 * getContext returns null before that runs.
 */
package cn.talravia.awchat.app;

import android.app.Application;
import android.content.Context;

/**
 * Application base: keeps the application context for code that has no other context at hand.
 */
public class BaseApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}

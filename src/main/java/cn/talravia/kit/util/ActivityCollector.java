/*
 * Tracks every living activity through Application lifecycle callbacks so they can be finished
 * together. attach registers the one shared instance; after that, onActivityCreated adds each
 * activity, onActivityDestroyed removes it, and the finish methods walk that list.
 */
package cn.talravia.kit.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's living activities, from the first {@link #attach} on (WfcBaseActivity attaches
 * before its own creation), so all of them can be finished at once.
 */
public class ActivityCollector implements Application.ActivityLifecycleCallbacks {

    private static final ActivityCollector INSTANCE = new ActivityCollector();

    /**
     * Guarded by this instance's lock; every method that reads or changes it is synchronized.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once with the application; later calls do nothing.
     */
    public synchronized void attach(Application app) {
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Finishes every living activity that is not of the given class.
     */
    public synchronized void finishAllExcept(Class<? extends Activity> keep) {
        // Iterates a copy so the list may change meanwhile; the class match is exact, so
        // subclasses of keep are finished too, and activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAll() {
        // null matches no class, so every activity is finished.
        finishAllExcept(null);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

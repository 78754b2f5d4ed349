/*
 * Registers a one-time result callback under a fresh key for each start, launches the intent, and
 * unregisters the callback when the result arrives.
 */
package com.lorvania.kits.activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Intent;

/**
 * Starts an activity for its result and hands the result to a listener instead of the caller's
 * onActivityResult.
 */
public class ActivityResultHelper {
    /**
     * Makes each registry key distinct: the first call uses "ActivityResultHelper0", the next
     * "ActivityResultHelper1".
     */
    private static int nextKey;

    public static void startActivityForResult(ComponentActivity activity, Intent intent, OnActivityResultListener listener) {
        // A one-slot array lets the callback reach the launcher, which register has not yet
        // returned while the callback is being built.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> started = activity.getActivityResultRegistry().register("ActivityResultHelper" + nextKey++,
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    listener.onActivityResult(result.getResultCode(), result.getData());
                });
        launcher[0] = started;
        started.launch(intent);
    }
}

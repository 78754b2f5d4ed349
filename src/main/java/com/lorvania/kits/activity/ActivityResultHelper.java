package com.lorvania.kits.activity;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an activity and hands its result to a listener, through the activity's result registry.
 */
public class ActivityResultHelper {
    private static final AtomicInteger next = new AtomicInteger();

    public static void startForResult(FragmentActivity activity, Intent intent, OnActivityResultListener listener) {
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher[1];
        ActivityResultLauncher<Intent> started = activity.getActivityResultRegistry().register("result#" + next.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    listener.onResult(result.getResultCode(), result.getData());
                });
        launcher[0] = started;
        started.launch(intent);
    }
}

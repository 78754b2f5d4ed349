/*
 * Adds receiver counts to crash data when the uncaught throwable is an AssertionError whose
 * message is exactly "Register too many Broadcast Receivers". It reads the application's
 * mLoadedApk.mReceivers table by reflection; that table maps each context to its receivers. It
 * then counts the receivers per class name. Any other throwable gives null.
 */
package com.taobao.monitor.olympic.plugins.crash;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.taobao.monitor.olympic.common.OlympicEnv;

import monitor.violation.report.core.reflect.Reflector;

import java.util.HashMap;
import java.util.Map;

public class BroadcastReceiverAnalyzer implements ExceptionAnalyzer {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private Map<String, String> countReceivers(
            ArrayMap<Context, ArrayMap<BroadcastReceiver, ?>> receivers
    ) {
        HashMap<String, Integer> statics = new HashMap<>();
        // Counts every receiver across every context by its full class name. E.g. two contexts
        // each holding one a.R1, plus one holding a.R2, give {a.R1=2, a.R2=1}.
        for (int i = 0; i < receivers.size(); ++i) {
            ArrayMap<BroadcastReceiver, ?> receiver2LoadedApk = receivers.valueAt(i);
            for (int j = 0; j < receiver2LoadedApk.size(); ++j) {
                final String className = receiver2LoadedApk.keyAt(j).getClass().getName();
                Integer numbers = statics.get(className);
                if (numbers == null) {
                    statics.put(className, 1);
                } else {
                    statics.put(className, numbers + 1);
                }
            }
        }

        HashMap<String, String> extras = new HashMap<>();
        // All counts go into a single TooManyBroadcast entry, written as the map's text form.
        extras.put("TooManyBroadcast", statics.toString());

        return extras;
    }

    @Override
    public Map<String, String> uncaughtException(Thread t, Throwable e) {
        if (e instanceof AssertionError && "Register too many Broadcast Receivers".equals(e.getMessage())) {
            // The environment context must be the Application itself, since the cast and the
            // mLoadedApk field read depend on it.
            Reflector reflector = Reflector.on((Application) OlympicEnv.getInstance().getContext());
            ArrayMap<Context, ArrayMap<BroadcastReceiver, ?>> receivers =
                    (ArrayMap) reflector.field("mLoadedApk").field("mReceivers").get();
            // Counting under the map's own monitor keeps other code that synchronizes on it from
            // changing the map part-way through.
            synchronized (receivers) {
                return countReceivers(receivers);
            }
        }
        return null;
    }
}

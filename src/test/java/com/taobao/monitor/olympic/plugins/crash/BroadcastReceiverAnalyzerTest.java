/*
 * Registers three receivers of one class through the application's LoadedApk, as a device
 * registration would, then feeds crashes to BroadcastReceiverAnalyzer. An AssertionError whose
 * message is "Register too many Broadcast Receivers" yields a map with key "TooManyBroadcast". Its
 * value lists the counts per receiver class as "{class=count}". Another message, or the same
 * message on another exception type, gives null.
 */
package com.taobao.monitor.olympic.plugins.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.talravia.awchat.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverAnalyzerTest {

    /**
     * Only the class matters: the count is keyed by its binary name, which for this nested class
     * ends in "$Leaky".
     */
    public static class Leaky extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /** What a registration does on a device: the app's LoadedApk keeps the receiver per context. */
    private static void register(Application app, BroadcastReceiver receiver) {
        // getReceiverDispatcher is a hidden framework method reached by reflection, so its
        // parameter list must match the Android version Robolectric runs. With the last argument
        // true, it keeps a dispatcher per receiver under the given context.
        Object loadedApk = ReflectionHelpers.getField(app, "mLoadedApk");
        ReflectionHelpers.callInstanceMethod(loadedApk, "getReceiverDispatcher",
                ClassParameter.from(BroadcastReceiver.class, receiver),
                ClassParameter.from(Context.class, app),
                ClassParameter.from(Handler.class, new Handler(Looper.getMainLooper())),
                ClassParameter.from(Instrumentation.class, null),
                ClassParameter.from(boolean.class, true));
    }

    @Test
    public void tooManyReceiversAreCountedPerClass() {
        AppTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Three separate instances give a count of 3, which shows the analyzer counts per class
        // and not per instance.
        for (int i = 0; i < 3; i++) {
            register(app, new Leaky());
        }
        ExceptionAnalyzer analyzer = new BroadcastReceiverAnalyzer();

        assertEquals(Collections.singletonMap("TooManyBroadcast", "{" + Leaky.class.getName() + "=3}"),
                analyzer.uncaughtException(Thread.currentThread(), new AssertionError("Register too many Broadcast Receivers")));
        assertNull(analyzer.uncaughtException(Thread.currentThread(), new AssertionError("other")));
        assertNull(analyzer.uncaughtException(Thread.currentThread(), new IllegalStateException("Register too many Broadcast Receivers")));
    }
}

package cn.talravia.awchat;

import awserver.Server;

import cn.talravia.awchat.app.MyApp;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Shared test set-up: one server stand-in on a free port that the app is pointed at (the
 * `awchat.server` setting, read when the app's classes load), and the app's static state reset
 * before each test, since Robolectric keeps statics across the tests of one run.
 */
public final class AppTestSupport {
    public static final Server SERVER;

    static {
        try {
            SERVER = Server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("awchat.server", "127.0.0.1:" + SERVER.port());
    }

    private AppTestSupport() {
    }

    /** Forgets cached preferences and the app's one-time start state. */
    public static void reset() {
        try {
            Utils.init(RuntimeEnvironment.getApplication());
            ((Map<?, ?>) field(SPUtils.class, "SP_UTILS_MAP").get(null)).clear();
            field(MyApp.class, "serviceInitialized").set(null, false);
            MyApp.loggedIn = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

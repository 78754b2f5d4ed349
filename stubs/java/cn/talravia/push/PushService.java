/* Stand-in for the push SDK entry (not served): init only records the package; no push channel exists here. */
package cn.talravia.push;

import android.app.Application;
import android.util.Log;

public class PushService {
    private static String packageName;

    public static void init(Application application, String packageName) {
        PushService.packageName = packageName;
        Log.d("PushService", "init " + packageName);
    }

    public static String getPackageName() {
        return packageName;
    }
}

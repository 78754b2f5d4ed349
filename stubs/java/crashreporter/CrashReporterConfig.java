/* Stand-in for the crash reporter SDK's init config (not served): the application and its context, app key and
   secret, app version, whether the app is an Android App Bundle, channel and user nick. */
package crashreporter;

import android.app.Application;
import android.content.Context;

public class CrashReporterConfig {
    public Application application;
    public Context context;
    public String appKey;
    public String appSecret;
    public String appVersion;
    public boolean isAab;
    public String channel;
    public String userNick;
}

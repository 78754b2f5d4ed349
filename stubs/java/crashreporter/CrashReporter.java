/* Stand-in for the crash reporter SDK's entry (not served): getInstance() the single instance, addPlugin(plugin)
   adds a plug-in, start(config) starts with the config. Records them, reports nothing. */
package crashreporter;

import android.util.Log;

import java.util.EnumSet;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private final EnumSet<CrashReporterPlugin> plugins = EnumSet.noneOf(CrashReporterPlugin.class);
    private CrashReporterConfig config;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public CrashReporter addPlugin(CrashReporterPlugin plugin) {
        plugins.add(plugin);
        return this;
    }

    public void start(CrashReporterConfig config) {
        this.config = config;
        Log.d("CrashReporter", "started with " + plugins + " version " + config.appVersion);
    }

    public CrashReporterConfig getConfig() {
        return config;
    }
}

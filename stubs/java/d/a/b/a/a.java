/* Stand-in for the AliHA crash reporter entry (not served; obfuscated names kept as MyApp calls them):
   i() the instance, b(plugin) adds a plug-in, s(config) starts with the config. Records them, reports nothing. */
package d.a.b.a;

import android.util.Log;

import java.util.EnumSet;

public class a {
    private static final a INSTANCE = new a();
    private final EnumSet<c_2> plugins = EnumSet.noneOf(c_2.class);
    private b config;

    public static a i() {
        return INSTANCE;
    }

    public a b(c_2 plugin) {
        plugins.add(plugin);
        return this;
    }

    public void s(b config) {
        this.config = config;
        Log.d("AliHA", "started with " + plugins + " version " + config.e);
    }

    public b getConfig() {
        return config;
    }
}

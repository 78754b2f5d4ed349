/* Stand-in for the AliHA crash reporter's init config (not served; obfuscated names kept as MyApp calls them):
   a application, b context, c app key, d app secret, e app version, f "is Android App Bundle", g channel, h user nick. */
package d.a.b.a;

import android.app.Application;
import android.content.Context;

public class b {
    public Application a;
    public Context b;
    public String c;
    public String d;
    public String e;
    public boolean f;
    public String g;
    public String h;
}

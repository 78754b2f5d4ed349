/* Stand-in for the AliHA crash reporter's plug-in names (not served; obfuscated name kept as MyApp calls it). */
package d.a.b.a;

public enum c_2 {
    crashreporter
}

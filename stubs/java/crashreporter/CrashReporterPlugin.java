/* Stand-in for the crash reporter SDK's plug-in names (not served). */
package crashreporter;

public enum CrashReporterPlugin {
    crashreporter
}

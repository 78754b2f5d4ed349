/* Stand-in for the violation reporter (not served): there is no collection server, so each report goes to the log. */
package monitor.violation.report.core;

import android.util.Log;

public class Reporter {
    public static void report(Report report) {
        Log.w("Reporter", report.type + " [" + report.key + "] " + report.description, report.throwable);
    }
}

/* Stand-in for the violation reporter's own error log (not served): the monitor's internal failures go to the log. */
package monitor.violation.report.core.log;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "ViolationReport";

    public static void logException(Exception e) {
        Log.e(TAG, "monitor error", e);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, "monitor error", t);
    }
}

/*
 * Wraps AppTestSupport's login and workbench navigation so each notepad or countdown screen is
 * handed back only after the main looper has run one simulated second. text then reads a field of
 * a list row, and stays quiet while the row has not appeared yet.
 */
package cn.talravia.awchat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import awserver.User;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Logs in, opens a workbench entry of MainActivity and reads list rows, for the notepad and countdown tests. */
public final class NotesTestSupport {
    public static User login() {
        return AppTestSupport.login("记事人");
    }

    /** Taps the workbench entry and starts the screen it opens; the time passes that a list waits for before it loads. */
    public static <A extends Activity> A openFromWorkbench(int entryId, Class<A> type) {
        return loaded(AppTestSupport.openFromWorkbench(entryId, type));
    }

    /** Starts the screen the activity opened last; the time passes that a list waits for before it loads. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        return loaded(AppTestSupport.next(from, type));
    }

    private static <A extends Activity> A loaded(A activity) {
        // Runs the main-looper tasks that fall due within the next simulated second, so list loads
        // posted with a delay at creation fire before the caller looks at the screen. A load
        // delayed longer than one second would still be pending.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The text of the row's view, or null while the row is not there. */
    public static String text(View row, int id) {
        // The cast throws ClassCastException if id names a view that is not a TextView.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}

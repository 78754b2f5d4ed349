package cn.talravia.awchat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.app.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Logs in, opens a workbench entry of MainActivity and reads list rows, for the notepad and countdown tests. */
public final class NotesTestSupport {
    private static int next;

    public static User login() {
        return AppTestSupport.login("1660000" + String.format("%04d", ++next), "记事人");
    }

    /** Taps the workbench entry and starts the screen it opens. */
    public static <A extends Activity> A openFromWorkbench(int entryId, Class<A> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entryId).performClick();
        return next(main, type);
    }

    /** Starts the screen the activity opened last; the time passes that a list waits for before it loads. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        A activity = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The row view at position, after laying out the list. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the row's view, or null while the row is not there. */
    public static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Helpers for the schedule tests that work on both sides of the app. They read and seed the test
 * server's Schedules state and query it through the app's own endpoints. They also drive the
 * schedule screens by tapping calendar cells, answering permission prompts and working the
 * dialogs, popups and lists those screens show. Nearly every UI helper idles the main looper
 * before and after it acts, so work the app posts (a dialog, a list refresh, a callback) has run
 * before the next lookup or assertion.
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.call;
import static cn.talravia.awchat.AppTestSupport.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Schedules;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.google.gson.JsonObject;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.hjq.permissions.Permission;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The server's schedules, the schedule screens' lists and dialogs and the calendar's taps for the schedule tests. */
final class ScheduleTestSupport {
    /**
     * Returns the live server-side state, so tests can inspect tips and also change them in place,
     * as when setting is_finish before a screen opens.
     */
    static Schedules schedules() {
        return SERVER.state(Schedules.class);
    }

    /** user's schedule (or, with owner, in owner's calendar) as the app would send it; start/end "yyyy-MM-dd HH:mm:ss". */
    static long addTip(User user, String owner, String title, int type, String start, String end, int repeat) {
        // A null owner is sent as a JSON null userId, which is the user's own calendar. To-dos are
        // added with empty start and end strings. The call returns the new tip's id from
        // result.id.
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("type", type);
        body.addProperty("tips_start_datetime", start);
        body.addProperty("tips_end_datetime", end);
        body.addProperty("repeat_time", repeat);
        body.addProperty("userId", owner);
        return call(user, "/app/schedule/InfoTips/AddCustomerInfoTips", body).getAsJsonObject("result").get("id").getAsLong();
    }

    static ScheduleFragment page(ScheduleActivity activity) {
        ScheduleFragment page = (ScheduleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
        // Returns only once the fragment's pendingDate holds null, so tests start from a settled
        // page.
        AppTestSupport.waitFor(() -> page.pendingDate.get() == null);
        return page;
    }

    static String day(LocalDate date) {
        // Builds a start time at nine o'clock on the day, in the same "yyyy-MM-dd HH:mm:ss" form
        // that addTip expects.
        return date + " 09:00:00";
    }

    /** Taps the day's cell in the month shown (the month grid, 7 columns under a 30dp header, 52dp rows). */
    static void tapDay(CalendarView view, LocalDate date) {
        List<Calendar> days = view.getCurrentMonthCalendars();
        int index = -1;
        for (int i = 0; i < days.size(); i++) {
            // Cells are matched by comparing the calendar's text form with the ISO date with its
            // dashes removed. The loop doesn't stop at a match, so the last matching cell wins,
            // and a day that isn't shown leaves index at -1.
            if (days.get(i).toString().equals(date.toString().replace("-", ""))) {
                index = i;
            }
        }
        float density = view.getResources().getDisplayMetrics().density;
        // Aims at the centre of the cell. For index 9, column 9 % 7 = 2 gives x = width / 7 * 2.5,
        // and row 9 / 7 = 1 gives y = (30 + 52 * 1.5) dp = 108 dp, multiplied by density to get
        // pixels.
        float x = view.getWidth() / 7f * (index % 7 + 0.5f);
        float y = (30 + 52 * (index / 7 + 0.5f)) * density;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap. Idling afterwards
        // runs whatever the calendar posts for the click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The user's answer in the system's permission dialog. */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowLooper.idleMainLooper();
        // The request is made on the looper, so idling first makes it the last requested one.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer. On a grant the application is
        // granted the permissions too, so later permission checks agree with the result delivered.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    static void grantCalendar() {
        // Grants the calendar group up front, so permission checks pass without going through
        // answerPermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.Group.CALENDAR);
    }

    /** A view of the dialog shown last, or null while no dialog has been shown. */
    static <V extends View> V inDialog(int id) {
        ShadowLooper.idleMainLooper();
        // An id that the dialog doesn't hold gives null.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Clicks the view of the dialog shown last. */
    static void clickInDialog(int id) {
        // A dialog holding that id must be showing; otherwise inDialog returns null and the click
        // throws NullPointerException.
        inDialog(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item with the text in the list dialog shown last. */
    static void pickInDialog(String text) {
        ShadowLooper.idleMainLooper();
        // The dialog's list must be rv_list. Each row is cast to TextView to read its text, so
        // every row must be one.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView item = (TextView) row(list, i);
            if (item.getText().toString().equals(text)) {
                item.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No row matched the text exactly, so the test fails and names the missing text.
        throw new AssertionError("no item " + text);
    }

    /** Picks the item at index in the popup menu shown last. */
    static void pickInPopup(int index) {
        ShadowLooper.idleMainLooper();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list's row showing the title (in tv_title). */
    static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static Schedules.Tip tip(long id) {
        // Gives null when the server holds no tip with that id, as after a delete.
        return schedules().tips.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    /** The owner's schedules on the day, as the server lists them to user. */
    static int countOn(User user, String owner, LocalDate date) {
        JsonObject body = new JsonObject();
        body.addProperty("date", date.toString());
        body.addProperty("userId", owner);
        // Counts the rows the server returns for the date. owner chooses whose calendar is asked
        // about, and user chooses whose view of it is returned.
        return call(user, "/app/schedule/InfoTipsApi/GetInfoTipsListByDate", body).getAsJsonArray("result").size();
    }
}

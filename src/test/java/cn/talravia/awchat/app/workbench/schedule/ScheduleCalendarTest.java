/*
 * Drives the schedule calendar screen under Robolectric and checks its marks and its day list.
 * Each test resets shared state, logs a user in, seeds tips on the server with addTip and opens
 * ScheduleActivity from the workbench. The assertions read the fragment's schemeDates map, keyed
 * by a date with its dashes removed, alongside the views. The tests also read pendingDate: they
 * wait for it to return to null as the sign that the last tapped day's list has loaded. Swipes are
 * raw MotionEvents dispatched to the CalendarView, followed by idling the main looper so the page
 * change runs.
 */
package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

    @Before
    public void setUp() {
        // Runs before every test so logins and seeded tips never carry over from an earlier test.
        AppTestSupport.reset();
    }

    /** Job 1: the month with holiday and schedule marks, a picked day's list, month/week, year view and back. */
    @Test
    public void calendarShowsMarksAndThePickedDaysList() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        LocalDate weekAgo = today.minusDays(7);
        // A tip seven days back with repeat code 2, which the day-list assertion below expects to
        // reach today as well.
        addTip(me, null, "周会", 0, day(weekAgo), day(weekAgo), 2);
        // A one-off tip (repeat 0) on the 1st of this month, which gives that day a schedule mark.
        addTip(me, null, "体检", 0, day(today.withDayOfMonth(1)), day(today.withDayOfMonth(1)), 0);

        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Today's list holds just the repeating tip, seven days on from its start.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("周会", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // Picks a day that only the repeat can mark: a week ahead if that stays in this month,
        // otherwise the start day. For example, on the 25th of a 30-day month a week ahead falls
        // in the next month, so weekAgo (the 18th) is used.
        LocalDate repeated = today.plusDays(7).getMonth() == today.getMonth() ? today.plusDays(7) : weekAgo;
        // Marks arrive asynchronously, so the test polls until that day's key appears.
        waitFor(() -> page.schemeDates.containsKey(repeated.toString().replace("-", "")));
        // No tip is seeded on these two keys, so their 休 and 班 marks come from holiday data the
        // page loads by itself.
        assertEquals("休", page.schemeDates.get("20270101").getScheme());
        assertEquals("班", page.schemeDates.get("20270205").getScheme());
        // A day with schedules has a scheme ending in 1; endsWith lets the check hold whatever
        // comes before that digit.
        assertTrue(page.schemeDates.get(today.toString().replace("-", "")).getScheme().endsWith("1"));
        assertTrue(page.schemeDates.get(today.withDayOfMonth(1).toString().replace("-", "")).getScheme().endsWith("1"));

        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // Picks a day with no tips: the 2nd, or the 3rd when the 2nd shares today's weekday and
        // could carry the repeat.
        LocalDate free = today.withDayOfMonth(2).getDayOfWeek() == today.getDayOfWeek() ? today.withDayOfMonth(3) : today.withDayOfMonth(2);
        tapDay(calendar, free);
        // Waits until the tapped day's load has settled before reading the empty view.
        waitFor(() -> page.pendingDate.get() == null);
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("今日暂无安排", empty.getText().toString());

        // The mode icon folds the month into one week, so the layout no longer reports itself
        // expanded.
        activity.findViewById(R.id.iv_show_mode).performClick();
        assertFalse(((CalendarLayout) activity.findViewById(R.id.calendarLayout)).isExpand());

        TextView title = activity.findViewById(R.id.tv_current_time);
        // Tapping the title switches to the year view, and the title then shows only the year.
        title.performClick();
        assertEquals(today.getYear() + "年", title.getText().toString());
        // Back first leaves the year view and restores the year-month title; the activity must
        // stay open.
        activity.onBackPressed();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", title.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** A day picked, then another before the first one's reply: the list shows the second day's schedules. */
    @Test
    public void aLateReplyForAnEarlierPickDoesNotFillTheList() throws InterruptedException {
        User me = login("甲");
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        addTip(me, null, "月初例会", 0, day(first), day(first), 0);
        addTip(me, null, "次日复盘", 0, day(first.plusDays(1)), day(first.plusDays(1)), 0);
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        // The 1st holds only 月初例会.
        tapDay(calendar, first);
        // The first day's reply is in before the second day is picked.
        Thread.sleep(1000);
        tapDay(calendar, first.plusDays(1));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> page.pendingDate.get() == null);
        // Only the second day's tip may be listed; if the 1st's reply were applied late, 月初例会
        // would show instead.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("次日复盘", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
    }

    /** A holiday with no schedules picked: its holiday mark stays. */
    @Test
    public void pickingAnEmptyHolidayKeepsItsMark() {
        login("甲");
        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        // Waits for holiday data before navigating so the mark exists to be checked after the tap.
        waitFor(() -> page.schemeDates.containsKey("20270101"));
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        LocalDate newYear = LocalDate.of(2027, 1, 1);
        // Swipes month by month to January 2027, then taps its 1st (休).
        for (Calendar shown = calendar.getCurrentMonthCalendars().get(10); shown.getYear() * 12 + shown.getMonth() != 2027 * 12 + 1; shown = calendar.getCurrentMonthCalendars().get(10)) {
            // A shown month before the target needs a forward swipe. For example, ordinal 24320 <
            // 24325 gives later = true, so the finger starts at 80% of the width and moves left.
            boolean later = shown.getYear() * 12 + shown.getMonth() < 2027 * 12 + 1;
            float from = calendar.getWidth() * (later ? 0.8f : 0.2f);
            float y = calendar.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // A down event, a move through the middle and an up event at the mirrored x together
            // make one horizontal swipe.
            calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, calendar.getWidth() / 2f, y, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, calendar.getWidth() - from, y, 0));
            // Runs the queued page change so the loop condition sees the new month.
            ShadowLooper.idleMainLooper();
        }
        tapDay(calendar, newYear);
        waitFor(() -> page.pendingDate.get() == null);
        // Tapping a day with no tips must leave its holiday scheme in place.
        assertEquals("休", page.schemeDates.get("20270101").getScheme());
    }
}

package cn.talravia.awchat.app.workbench.schedule;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.workbench.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /** Job 1: the month with holiday and schedule marks, a picked day's list, month/week, year view and back. */
    @Test
    public void calendarShowsMarksAndThePickedDaysList() {
        User me = login("甲");
        LocalDate today = LocalDate.now();
        LocalDate weekAgo = today.minusDays(7);
        addTip(me, null, "周会", 0, day(weekAgo), day(weekAgo), 2);
        addTip(me, null, "体检", 0, day(today.withDayOfMonth(1)), day(today.withDayOfMonth(1)), 0);

        ScheduleActivity activity = openFromWorkbench(R.id.workbench_schedule, ScheduleActivity.class);
        ScheduleFragment page = page(activity);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("周会", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        LocalDate repeated = today.plusDays(7).getMonth() == today.getMonth() ? today.plusDays(7) : weekAgo;
        waitFor(() -> page.schemeDates.containsKey(repeated.toString().replace("-", "")));
        assertEquals("休", page.schemeDates.get("20270101").getScheme());
        assertEquals("班", page.schemeDates.get("20270205").getScheme());
        assertTrue(page.schemeDates.get(today.toString().replace("-", "")).getScheme().endsWith("1"));
        assertTrue(page.schemeDates.get(today.withDayOfMonth(1).toString().replace("-", "")).getScheme().endsWith("1"));

        CalendarView calendar = activity.findViewById(R.id.calendarView);
        LocalDate free = today.withDayOfMonth(2).getDayOfWeek() == today.getDayOfWeek() ? today.withDayOfMonth(3) : today.withDayOfMonth(2);
        tapDay(calendar, free);
        waitFor(() -> page.pendingDate.get() == null);
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("今日暂无安排", empty.getText().toString());

        activity.findViewById(R.id.iv_show_mode).performClick();
        assertFalse(((CalendarLayout) activity.findViewById(R.id.calendarLayout)).isExpand());

        TextView title = activity.findViewById(R.id.tv_current_time);
        title.performClick();
        assertEquals(today.getYear() + "年", title.getText().toString());
        activity.onBackPressed();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", title.getText().toString());
        assertFalse(activity.isFinishing());
    }
}

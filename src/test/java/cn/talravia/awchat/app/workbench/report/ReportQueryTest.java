/*
 * Robolectric test of filtering received reports through the query screen. Two friends each send
 * one report. The query screen, started for a result from the list's right-hand button, is built
 * by hand. Its result is fed back, and the list reloads with the chosen submitter and dates. A
 * second query shows the earlier choice remembered, clears it with reset, and sets an end date
 * that excludes every report.
 */
package cn.talravia.awchat.app.workbench.report;

import static cn.talravia.awchat.AppTestSupport.SERVER;
import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.openFromWorkbench;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.app.workbench.WorkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ReportQueryTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /**
     * Opens the date row's picker and confirms it. A year of 0 or less keeps the picker's own
     * date, today; a positive year sets 1 January of that year.
     */
    private static void pickDate(ReportQueryParamsActivity query, int rowId, int year) {
        query.findViewById(rowId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (year > 0) {
            dialog.updateDate(year, 0, 1);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receivedReportsFilterByPersonAndDays() {
        User me = login("乙");
        User first = user("甲");
        User second = user("丙");
        // Both senders are made friends of the viewer so they appear in the submitter picker.
        SERVER.state(Chat.class).befriend(me.uid, first.uid);
        SERVER.state(Chat.class).befriend(me.uid, second.uid);
        write(first, me, "Report", "甲的汇报");
        write(second, me, "Report", "丙的汇报");
        ReportActivity reports = openFromWorkbench(R.id.workbench_report, ReportActivity.class);
        ReportTypeTabItemFragment received = list(reports, 1, 0);
        settle(() -> rows(received).getAdapter().getItemCount() == 2);

        // The second fragment in the manager holds the right-hand button that starts the query
        // screen for a result.
        reports.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.right_more).performClick();
        // The request intent is kept because receiveResult must get back the same intent to reach
        // this screen.
        Intent queryIntent = shadowOf(reports).getNextStartedActivityForResult().intent;
        ReportQueryParamsActivity query = Robolectric.buildActivity(ReportQueryParamsActivity.class, queryIntent).setup().get();
        assertEquals("提交人", ((TextView) query.findViewById(R.id.tv_user_type)).getText().toString());
        query.findViewById(R.id.ll_user).performClick();
        // Picker index 1 is 丙, as the following check shows.
        pick(query, 1);
        assertEquals("丙", ((TextView) query.findViewById(R.id.tv_user)).getText().toString());
        pickDate(query, R.id.ll_begin_time, 0);
        // Confirming without changing the date sets the begin date to today, formatted yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) query.findViewById(R.id.tv_begin)).getText().toString());
        query.findViewById(R.id.bt_sure).performClick();
        shadowOf(reports).receiveResult(queryIntent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        // Only 丙's report matches the submitter filter.
        settle(() -> rows(received).getAdapter().getItemCount() == 1);
        assertEquals("丙的汇报", ((TextView) row(rows(received), 0).findViewById(R.id.tv_work)).getText().toString());

        // Flushes pending work from the first query before starting the second.
        ShadowLooper.idleMainLooper();
        reports.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.right_more).performClick();
        queryIntent = shadowOf(reports).getNextStartedActivityForResult().intent;
        query = Robolectric.buildActivity(ReportQueryParamsActivity.class, queryIntent).setup().get();
        // A newly opened query screen shows the submitter chosen last time.
        assertEquals("丙", ((TextView) query.findViewById(R.id.tv_user)).getText().toString());
        // Reset clears the submitter field to an empty string.
        query.findViewById(R.id.bt_reset).performClick();
        assertEquals("", ((TextView) query.findViewById(R.id.tv_user)).getText().toString());
        // An end date of 1 January 2020 lies before both reports, which were written during the
        // test. The list therefore empties and shows tv_empty.
        pickDate(query, R.id.ll_end_time, 2020);
        query.findViewById(R.id.bt_sure).performClick();
        shadowOf(reports).receiveResult(queryIntent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        TextView empty = received.getView().findViewById(R.id.tv_empty);
        settle(() -> rows(received).getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
    }
}

/*
 * Shows the workbench menu and makes each entry open its screen. The id-to-screen pairs sit in one
 * table, so adding an entry means adding a row there and a view with that id in the layout.
 */
package cn.talravia.awchat.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.talravia.awchat.R;
import cn.talravia.awchat.app.workbench.schedule.ScheduleActivity;
import cn.talravia.awchat.app.workbench.schedule.ScheduleRecvShareActivity;
import cn.talravia.awchat.app.workbench.schedule.TodoActivity;
import cn.talravia.awchat.app.notepad.NotepadActivity;
import cn.talravia.awchat.app.workbench.countdown.CountDownListActivity;
import cn.talravia.awchat.app.workbench.report.ReportActivity;
import cn.talravia.awchat.app.workbench.urgentmsg.UrgentMsgTabActivity;

/**
 * The workbench page of MainActivity: each entry opens its workbench screen.
 */
public class WorkbenchFragment extends Fragment {
    /** Entry view id and the screen it opens. */
    private static final Object[][] ENTRIES = {
            {R.id.workbench_schedule, ScheduleActivity.class},
            {R.id.workbench_todo, TodoActivity.class},
            {R.id.workbench_schedule_recv, ScheduleRecvShareActivity.class},
            {R.id.workbench_notepad, NotepadActivity.class},
            {R.id.workbench_countdown, CountDownListActivity.class},
            {R.id.workbench_report, ReportActivity.class},
            {R.id.workbench_urgent, UrgentMsgTabActivity.class},
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_workbench, container, false);
        // Each row is read as an Integer id and an activity class, and a row of other types throws
        // ClassCastException. An id missing from the layout makes findViewById return null, and
        // the listener call then throws.
        for (Object[] entry : ENTRIES) {
            // The intent is built at click time from the fragment's current context, using the
            // class captured from that row.
            view.findViewById((Integer) entry[0]).setOnClickListener(v -> startActivity(new Intent(getContext(), (Class<?>) entry[1])));
        }
        return view;
    }
}

/*
 * Forwards a date chosen in the day picker to the query screen, where setEndTime stores it as the
 * range end and shows it.
 */
package cn.talravia.awchat.app.workbench.report;

import cn.talravia.kit.datetimepicker.DateTimePicker;

import java.util.Date;

class EndTimeListener implements DateTimePicker.OnDateTimeSetListener {
    final ReportQueryParamsActivity activity;

    EndTimeListener(ReportQueryParamsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        activity.setEndTime(date);
    }
}

/*
 * Forwards a date chosen in the day picker to the query screen, where setBeginTime stores it as
 * the range start and shows it.
 */
package cn.talravia.awchat.app.workbench.report;

import cn.talravia.kit.datetimepicker.DateTimePicker;

import java.util.Date;

class BeginTimeListener implements DateTimePicker.OnDateTimeSetListener {
    final ReportQueryParamsActivity activity;

    BeginTimeListener(ReportQueryParamsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateTimeSet(Date date) {
        activity.setBeginTime(date);
    }
}

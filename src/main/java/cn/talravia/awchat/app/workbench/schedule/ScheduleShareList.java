/*
 * Holds just the detail screen's current entry, read from its package-visible field when built, as
 * the list handed to ScheduleShareActivity.
 */
package cn.talravia.awchat.app.workbench.schedule;

import cn.talravia.awchat.bean.ScheduleInfo;

import java.util.ArrayList;

class ScheduleShareList extends ArrayList<ScheduleInfo> {

    ScheduleShareList(ScheduleDetailActivity activity) {
        super();
        add(activity.scheduleInfo);
    }
}

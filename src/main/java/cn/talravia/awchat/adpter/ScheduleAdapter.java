/*
 * Binds schedule entries to item_schedule rows: a title, a grade tag, a time label, a more button
 * and a completion checkbox. The permission info from setSchedulePerInfo decides, through
 * isReadOnly, whether an entry arranged by another user shows "已安排" instead of its title. It is
 * read at bind time, so rows already shown change only when rebound. The start and end datetimes
 * become a short time label. updateFinishState, also public, sets the checkbox and the title's
 * strike-through.
 */
package cn.talravia.awchat.adpter;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.file.util.DateUtils;
import cn.talravia.kit.bean.SchedulePerInfo;
import cn.wildfirechat.remote.ChatManager;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

public class ScheduleAdapter extends BaseRVAdapter<ScheduleInfo> {
    private SchedulePerInfo schedulePerInfo;

    public boolean isReadOnly() {
        // Read-only unless permission info is set and its look value is exactly 1.
        return schedulePerInfo == null ? true : schedulePerInfo.getLook() != 1;
    }

    @Override
    protected void convert(ScheduleInfo entry, BaseViewHolder holder, int position, int viewType) {

        // Titles are replaced only when look is 1 and the operator is not the current user. The
        // time line shows only for type 0 entries.
        holder.setText(R.id.tv_title, isReadOnly() || entry.getOperatorId().equals(ChatManager.Instance().getUserId()) ? entry.getTitle() : "已安排")
                .setVisible(R.id.tv_time, entry.getType() == 0);
        // Without a time line the title may take two lines; with one it keeps to one.
        ((TextView) holder.findView(R.id.tv_title)).setMaxLines(holder.findView(R.id.tv_time).getVisibility() != View.VISIBLE ? 2 : 1);

        // The grade is an index into Grade and GradeIconItem. Any exception in this block leaves
        // the time line showing the two raw datetime strings joined by a space.
        try {
            holder
                    .setText(R.id.tag, ScheduleInfo.Grade[entry.getGrade()])
                    .setIcon(R.id.tag, ScheduleInfo.GradeIconItem[entry.getGrade()]);
            long startTime = DateUtils.dateTimeToMillis(entry.getTips_start_datetime());
            long endTime = DateUtils.dateTimeToMillis(entry.getTips_end_datetime());
            if (entry.getIs_full_day() == 1) {
                holder.setText(R.id.tv_time, "全天");
            } else if (startTime == endTime || endTime == 0) {
                holder.setText(R.id.tv_time, "" + DateUtils.format(startTime, "HH:mm") + "开始");
            } else {
                // Ends on a different day add month and day, e.g. "03.01 09:00-03.02 18:00". On
                // the same day it is "09:00-18:00".
                if (!DateUtils.format(startTime, "yyyy-MM-dd").equals(DateUtils.format(endTime, "yyyy-MM-dd"))) {
                    holder.setText(R.id.tv_time, DateUtils.format(startTime, "MM.dd HH:mm") + "-" + DateUtils.format(endTime, "MM.dd HH:mm"));
                } else {
                    holder.setText(R.id.tv_time, DateUtils.format(startTime, "HH:mm") + "-" + DateUtils.format(endTime, "HH:mm"));
                }
            }
        } catch (Exception e) {
            holder.setText(R.id.tv_time, entry.getTips_start_datetime() + " " + entry.getTips_end_datetime());
            e.printStackTrace();
        }

        // For type 0, the more button shows for owner or operator, but only the owner can tick
        // completion. Other types show both.
        if (entry.getType() == 0){
            if (entry.getUser_id().equals(ChatManager.Instance().getUserId())|| entry.getOperatorId().equals(ChatManager.Instance().getUserId())) {
                holder.setVisible(R.id.iv_more, true);
            } else {
                holder.setVisible(R.id.iv_more, false);
            }
            holder.setEnabled(R.id.cb_complete, entry.getUser_id().equals(ChatManager.Instance().getUserId()));
        } else {
            holder.setVisible(R.id.iv_more, true);
            holder.setEnabled(R.id.cb_complete, true);
        }
        // Runs on every bind so a reused row's checkbox and strike-through match this entry.
        updateFinishState(entry.is_finish(), holder);
    }

    /**
     * Only the strike-through flag changes; the title's other paint flags stay.
     */
    public void updateFinishState(boolean finish, BaseViewHolder holder) {
       holder. setChecked(R.id.cb_complete,finish);
        TextView title = holder.findView(R.id.tv_title);
        title.setPaintFlags(finish ? title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void setSchedulePerInfo(SchedulePerInfo schedulePerInfo) {
        this.schedulePerInfo = schedulePerInfo;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_schedule;
    }
}

/*
 * Shows schedule entries as a selectable list in item_schedule_select rows. The selection is kept
 * in a map keyed by entry id rather than in the views, so it survives row recycling. Tapping a row
 * toggles its entry in the map and updates that row's checkbox. getSelectedIds and
 * getSelectedItems return new lists copied from the map, in its unordered iteration order. The
 * setters for hiding the checkbox or time and masking titles are read at bind time.
 */
package cn.talravia.awchat.adpter;

import android.view.View;

import cn.talravia.awchat.R;
import cn.talravia.awchat.bean.ScheduleInfo;
import cn.talravia.file.util.DateUtils;

import com.talravia.common.common.BaseRVAdapter;
import com.talravia.common.common.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleSelectAdapter extends BaseRVAdapter<ScheduleInfo> {
    /**
     * An id present as a key marks the entry selected. The stored value is what getSelectedItems
     * returns.
     */
    Map<Long, ScheduleInfo> selectedItems = new HashMap<>();
    boolean maskTitle;
    boolean hideCheckBox;
    boolean hideTime;

    public List<Long> getSelectedIds() {
        return new ArrayList<>(selectedItems.keySet());
    }

    public List<ScheduleInfo> getSelectedItems() {
        return new ArrayList<>(selectedItems.values());
    }

    public ScheduleSelectAdapter setHideCheckBox(boolean hideCheckBox) {
        this.hideCheckBox = hideCheckBox;
        return this;
    }

    public void setHideTime(boolean hideTime) {
        this.hideTime = hideTime;
    }

    public ScheduleSelectAdapter setMaskTitle(boolean maskTitle) {
        this.maskTitle = maskTitle;
        return this;
    }

    @Override
    protected void convert(ScheduleInfo entry, BaseViewHolder holder, int position, int viewType) {
        // A masked title hides a private item's text. Connector lines are dropped above the first row
        // and below the last.
        holder.setText(R.id.tv_title, maskTitle && !entry.getIs_open() ? "******" : entry.getTitle())
                .setChecked(R.id.cb_select, selectedItems.get(entry.getId()) != null)
                .setVisible(R.id.v_line_top, position != 0)
                .setVisible(R.id.v_line_bottom, position != getDataSize() - 1)
                .setVisible(R.id.cb_select, !hideCheckBox)
                .setVisible(R.id.tv_time, !hideTime);
        // Same time label rules as the unselectable list, without an all-day case: an equal or
        // zero end gives "HH:mm开始", and a different end day adds month and day. Any exception
        // shows the raw datetimes.
        try {
            holder.setText(R.id.tag, ScheduleInfo.Grade[entry.getGrade()]).setIcon(R.id.tag, ScheduleInfo.GradeIconItem[entry.getGrade()]);

            long startTime = DateUtils.dateTimeToMillis(entry.getTips_start_datetime());
            long endTime = DateUtils.dateTimeToMillis(entry.getTips_end_datetime());
            if (startTime == endTime || endTime == 0) {
                holder.setText(R.id.tv_time, "" + DateUtils.format(startTime, "HH:mm") + "开始");
            } else {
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

        // Tapping the row toggles the item's selection
        holder.getRootView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems.get(entry.getId()) != null) {
                            selectedItems.remove(entry.getId());
                        } else {
                            selectedItems.put(entry.getId(), entry);
                        }
                        // Only this row's checkbox is updated. No change is notified, so other
                        // rows are left untouched.
                        holder.setChecked(R.id.cb_select, selectedItems.get(entry.getId()) != null);
                    }
                }
        );

    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_schedule_select;
    }
}

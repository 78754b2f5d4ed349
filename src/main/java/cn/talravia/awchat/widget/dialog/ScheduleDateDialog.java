/*
 * Edits a start time and an end time in one dialog that shows one of them at a time. The times and
 * enabled arrays hold both values, and panel says which one the date picker, time picker and check
 * box currently show. Switching tabs first saves the shown values with keep, then loads the other
 * panel with load. The confirm button saves once more, so edits on the visible panel are not lost,
 * and then reports both times in milliseconds. Builder.setData fills both slots and opens the
 * requested panel; showDialog wires the buttons and shows the dialog.
 */
package cn.talravia.awchat.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.talravia.awchat.R;

import java.util.Calendar;

/**
 * Sets a schedule's start and end: two tabs (开始/结束), each with its on/off switch, a date and a
 * time, and the all-day switch.
 */
public class ScheduleDateDialog extends Dialog {

    public interface DateSettingListener {
        void onDateSet(Dialog dialog, boolean isAllDay, boolean hasStart, long startDateTime, boolean hasEnd, long endDateTime);

        void onCancel(Dialog dialog);
    }

    /**
     * Index 0 is the start and 1 the end; both begin at the moment the dialog is built.
     */
    private final Calendar[] times = {Calendar.getInstance(), Calendar.getInstance()};
    private final boolean[] enabled = new boolean[2];
    /**
     * The slot the pickers show, 0 or 1. keep writes into this slot, so it must change only inside
     * load.
     */
    private int panel;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private CheckBox enabledBox;

    ScheduleDateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_schedule_date);
        datePicker = findViewById(R.id.dp_date);
        timePicker = findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        enabledBox = findViewById(R.id.cb_enabled);
        findViewById(R.id.tv_start).setOnClickListener(v -> showPanel(0));
        findViewById(R.id.tv_end).setOnClickListener(v -> showPanel(1));
    }

    /** Keeps the shown panel's choice. */
    private void keep() {
        enabled[panel] = enabledBox.isChecked();
        // Calendar.set with year to minute leaves the seconds and milliseconds as they were. The
        // month is zero-based in both the picker and Calendar, so it needs no shift.
        times[panel].set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
    }

    private void showPanel(int panel) {
        // Saving before loading is what keeps the previous tab's edits. In the reverse order, the
        // old tab's edits would be lost when load resets the pickers.
        keep();
        load(panel);
    }

    private void load(int panel) {
        this.panel = panel;
        Calendar time = times[panel];
        enabledBox.setText(panel == 0 ? "开始时间" : "结束时间");
        enabledBox.setChecked(enabled[panel]);
        datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(time.get(Calendar.MINUTE));
        findViewById(R.id.tv_start).setSelected(panel == 0);
        findViewById(R.id.tv_end).setSelected(panel == 1);
    }

    public static class Builder {
        private final ScheduleDateDialog dialog;
        private DateSettingListener listener;

        public Builder(Context context) {
            dialog = new ScheduleDateDialog(context);
        }

        /** panel 0 opens the start, 1 the end; an end of 0 starts from the start time. */
        public Builder setData(int panel, boolean hasStart, boolean hasEnd, boolean allDay, long start, long end) {
            dialog.enabled[0] = hasStart;
            dialog.enabled[1] = hasEnd;
            dialog.times[0].setTimeInMillis(start);
            // An end of 0 means none was given, so the end tab opens at the start time instead of
            // at the epoch.
            dialog.times[1].setTimeInMillis(end == 0 ? start : end);
            ((CheckBox) dialog.findViewById(R.id.cb_all_day)).setChecked(allDay);
            // load also records which panel is shown, so a later keep writes into the right slot.
            dialog.load(panel);
            return this;
        }

        public Builder setListener(DateSettingListener listener) {
            this.listener = listener;
            return this;
        }

        public ScheduleDateDialog showDialog() {
            dialog.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            });
            dialog.findViewById(R.id.bt_sure).setOnClickListener(v -> {
                // keep runs first so the visible panel's latest edits are included. Cancel skips
                // it and reports only onCancel.
                dialog.keep();
                dialog.dismiss();
                if (listener != null) {
                    listener.onDateSet(dialog, ((CheckBox) dialog.findViewById(R.id.cb_all_day)).isChecked(),
                            dialog.enabled[0], dialog.times[0].getTimeInMillis(), dialog.enabled[1], dialog.times[1].getTimeInMillis());
                }
            });
            dialog.show();
            return dialog;
        }
    }
}

/*
 * Date picker built with Builder. show opens the platform DatePickerDialog at the given date and
 * passes the chosen day to the listener as a Date at midnight. The mode set on the builder has no
 * effect.
 */
package cn.talravia.kit.datetimepicker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date (Mode.DAY) in a dialog and tells the listener the day picked, at 00:00.
 */
public class DateTimePicker {
    public enum Mode {
        DAY
    }

    public interface OnDateTimeSetListener {
        void onDateTimeSet(Date date);
    }

    private final Builder builder;

    /**
     * Only build creates an instance, and it keeps the builder for its context and listener.
     */
    private DateTimePicker(Builder builder) {
        this.builder = builder;
    }

    /** Opens the dialog at the given date. */
    public void show(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // With no listener set, the pick is dropped.
        new DatePickerDialog(builder.context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // Clearing first zeroes the hour, minute, second and millisecond, which would
            // otherwise keep the current time.
            picked.clear();
            // The dialog and Calendar both count months from 0, so the month is passed through
            // unchanged.
            picked.set(year, month, day);
            if (builder.listener != null) {
                builder.listener.onDateTimeSet(picked.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static class Builder {
        private final Context context;
        private OnDateTimeSetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignores the mode and returns the builder, since DAY is the only mode.
         */
        public Builder setMode(Mode mode) {
            return this;
        }

        public Builder setOnDateTimeSetListener(OnDateTimeSetListener listener) {
            this.listener = listener;
            return this;
        }

        public DateTimePicker build() {
            return new DateTimePicker(this);
        }
    }
}

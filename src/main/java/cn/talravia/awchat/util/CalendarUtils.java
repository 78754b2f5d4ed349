/*
 * Builds java.util.Calendar values in the device's default time zone and locale for the schedule
 * screens.
 */
package cn.talravia.awchat.util;

import java.util.Calendar;

/**
 * java.util.Calendar helpers for the schedule screens.
 */
public class CalendarUtils {
    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** 23:59:59.999 of the calendar's day, as a new calendar. */
    public static Calendar endOfDay(Calendar day) {
        // Copies through the millisecond time, so the caller's calendar stays untouched and only
        // the time of day changes in the result.
        Calendar end = toCalendar(day.getTimeInMillis());
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return end;
    }
}

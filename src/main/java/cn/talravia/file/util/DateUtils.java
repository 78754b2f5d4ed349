/*
 * Converts between millis, Date, LocalDate and date strings. Every formatter is built per call
 * with the default locale and time zone, and bad text surfaces as an unchecked exception.
 */
package cn.talravia.file.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date strings as the server writes them: "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, String pattern) {
        // SimpleDateFormat is not thread-safe, so building a new one per call keeps these helpers
        // usable from any thread.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm, as the file lists show times. */
    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** The date in the pattern; a text that does not match throws IllegalArgumentException. */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // The checked ParseException is wrapped, with the text as the exception message.
            throw new IllegalArgumentException(text, e);
        }
    }

    /** A date-time string in millis; 0 for an empty one. */
    public static long dateTimeToMillis(String text) {
        // null and "" give 0; any other text must match DATE_TIME, or parse throws.
        return text == null || text.isEmpty() ? 0 : parse(text, DATE_TIME).getTime();
    }

    /** The start (midnight) of the day a date-time string names. */
    public static long dateToMillis(String text) {
        // The first 10 characters are the yyyy-MM-dd part, and a shorter text throws
        // StringIndexOutOfBoundsException. The result is midnight in the default time zone.
        return parse(text.substring(0, 10), "yyyy-MM-dd").getTime();
    }

    /** The day of a date-time string. */
    public static LocalDate toLocalDate(String text) {
        return LocalDate.parse(text.substring(0, 10));
    }

    /** Every day from start to end, both included; just start when end is before it. */
    public static List<LocalDate> getDatesBetween(LocalDate start, LocalDate end) {
        List<LocalDate> dates = new ArrayList<>();
        // The isEmpty test makes the first pass always add start. With end two days before start,
        // start is added; the next date is after end and the list is no longer empty, so the loop
        // stops. Three days apart gives four dates.
        for (LocalDate date = start; !date.isAfter(end) || dates.isEmpty(); date = date.plusDays(1)) {
            dates.add(date);
        }
        return dates;
    }

    /** month is 1-12. */
    public static boolean isToday(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1.
        return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) == day;
    }
}

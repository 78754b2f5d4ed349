/*
 * Keeps schedules in the device calendar through ContentResolver calls. getCalendarAccountId finds
 * or creates the app's own local calendar, and addEvent, queryEvents and deleteEvent work on
 * events inside it. Each event's UID_2445 column holds the account name, a dash and the schedule's
 * server id. That is how queryEvents recovers the id and how deleteEvent finds the rows to remove.
 * Every call needs the calendar read or write permission at run time, and none of these methods
 * requests it.
 */
package cn.talravia.awchat.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The app's schedules in the device calendar (Android CalendarProvider), in a local calendar account
 * of the app's own. An event carries its schedule's id as its UID ("awchat-" + id).
 */
public class CalendarProviderUtils {
    /**
     * This is the calendar's account name, its owner and the prefix of every event UID. Changing
     * it leaves calendars and events already written under the old name unmatched.
     */
    private static final String ACCOUNT = "awchat";

    /** The app's calendar, made when missing; -1 when the device has no calendar provider. */
    public static long getCalendarAccountId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Looks the calendar up by account name only and reuses the first match, so repeated calls
        // create no duplicates.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", new String[]{ACCOUNT}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "畅聊日程");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // The provider accepts a new calendar only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the account name and the local account type.
        Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
        // The new row's id ends the returned URI.
        return uri == null ? -1 : Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf('/') + 1));
    }

    /** Adds the event with its reminder; 1 when added, -1 when there is no calendar. */
    public static int addEvent(Context context, CalendarEvent event) {
        // The calendar is looked up or created on every add, so the first event added also creates
        // the calendar.
        long calendarId = getCalendarAccountId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStartTime());
        // The provider takes DTEND for a single event, but RRULE with DURATION for a repeating
        // one. A start at 9:00 and an end at 10:30 give PT5400S, and an end before the start gives
        // PT0S.
        if (event.getRRule().isEmpty()) {
            values.put(CalendarContract.Events.DTEND, event.getEndTime());
        } else {
            values.put(CalendarContract.Events.RRULE, event.getRRule());
            values.put(CalendarContract.Events.DURATION, "PT" + Math.max(0, (event.getEndTime() - event.getStartTime()) / 1000) + "S");
        }
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // An advanceTime of -1 means no reminder: HAS_ALARM stays 0 and no Reminders row is
        // written.
        values.put(CalendarContract.Events.HAS_ALARM, event.getAdvanceTime() >= 0 ? 1 : 0);
        // A schedule with id 42 gets the UID awchat-42, the key that queryEvents and deleteEvent
        // match on.
        values.put(CalendarContract.Events.UID_2445, ACCOUNT + "-" + event.getTipId());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        // The reminder row needs the new event's id, taken from the last path segment of the
        // insert URI, so it can only be written after the event. The method returns 1 once the
        // event exists, whatever the reminder insert returns.
        if (event.getAdvanceTime() >= 0) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        return 1;
    }

    /**
     * Matches start time and title exactly across every calendar the resolver exposes, not only
     * the app's own. A null cursor counts as no match.
     */
    public static boolean isEventExist(Context context, long startTime, long endTime, String title) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.TITLE + "=?",
                new String[]{String.valueOf(startTime), title}, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /** The calendar's events; null when there is no such calendar. */
    public static List<CalendarEvent> queryEvents(Context context, long calendarId) {
        String[] columns = {CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.RRULE, CalendarContract.Events.UID_2445};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, columns,
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calendarId)}, null)) {
            if (cursor == null) {
                return null;
            }
            List<CalendarEvent> events = new ArrayList<>();
            while (cursor.moveToNext()) {
                String uid = cursor.getString(7);
                // A row whose UID lacks the awchat- prefix gets tipId 0. Reminders are not read,
                // so advanceTime is always -1 for events built here.
                long tipId = uid != null && uid.startsWith(ACCOUNT + "-") ? Long.parseLong(uid.substring(ACCOUNT.length() + 1)) : 0;
                // The column indexes follow the columns array: 0 is the id, 1 to 3 are title,
                // description and location, 4 and 5 are start and end, 6 is the rule and 7 the
                // UID.
                events.add(new CalendarEvent(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4),
                        cursor.getLong(5), -1, cursor.getString(6) == null ? "" : cursor.getString(6), tipId).withId(cursor.getLong(0)));
            }
            return events;
        }
    }

    /** Removes the schedule's events from the calendar. */
    public static int deleteEvent(Context context, long calendarId, long tipId) {
        // Deletes every event in that calendar that carries the schedule's UID, so all rows added
        // for one schedule go at once. The result is the number of rows deleted, 0 when none
        // matched.
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.UID_2445 + "=?",
                new String[]{String.valueOf(calendarId), ACCOUNT + "-" + tipId});
    }
}

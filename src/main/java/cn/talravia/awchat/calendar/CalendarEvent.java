/*
 * Carries one schedule between the app and the device calendar. It is either built from a schedule
 * before CalendarProviderUtils.addEvent inserts it, or rebuilt from a provider row by queryEvents.
 * Every field except id is fixed at construction; id stays 0 until withId sets it to the calendar
 * row's id.
 */
package cn.talravia.awchat.calendar;

/**
 * A schedule as an event of the device calendar. advanceTime is the reminder's minutes before the
 * start (-1 for none), rRule the repeat rule ("" for none), tipId the schedule's server id.
 */
public class CalendarEvent {
    private long id;
    private final String title;
    private final String description;
    private final String eventLocation;
    private final long startTime;
    private final long endTime;
    private final int advanceTime;
    private final String rRule;
    private final long tipId;

    public CalendarEvent(String title, String description, String eventLocation, long startTime, long endTime, int advanceTime, String rRule, long tipId) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.startTime = startTime;
        this.endTime = endTime;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
        this.tipId = tipId;
    }

    /**
     * Sets the provider row id on this same object and returns it, so the call can end a
     * constructor expression. Only code in this package can call it.
     */
    CalendarEvent withId(long id) {
        this.id = id;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAdvanceTime() {
        return advanceTime;
    }

    public String getRRule() {
        return rRule;
    }

    public long getTipId() {
        return tipId;
    }
}

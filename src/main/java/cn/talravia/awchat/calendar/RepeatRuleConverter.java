/*
 * Maps a repeat label index to an RRULE FREQ value through a fixed table; index 0 and any
 * out-of-range index give the empty string.
 */
package cn.talravia.awchat.calendar;

/**
 * A repeat choice (index of ScheduleInfo.Repeat) as the calendar's RRULE; "" for none.
 */
public class RepeatRuleConverter {
    private static final String[] RULES = {"", "FREQ=DAILY", "FREQ=WEEKLY", "FREQ=MONTHLY", "FREQ=YEARLY"};

    public static String convert(int repeatIndex) {
        return repeatIndex > 0 && repeatIndex < RULES.length ? RULES[repeatIndex] : "";
    }
}

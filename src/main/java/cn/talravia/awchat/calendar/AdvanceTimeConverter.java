/*
 * Maps a reminder label index to minutes before the start through a fixed table; no reminder or an
 * out-of-range index gives -1.
 */
package cn.talravia.awchat.calendar;

/**
 * A reminder choice (index of ScheduleInfo.Tip) as minutes before the start; -1 for none.
 */
public class AdvanceTimeConverter {
    private static final int[] MINUTES = {-1, 0, 5, 15, 30, 60, 24 * 60};

    public static int convert(int tipIndex) {
        return tipIndex >= 0 && tipIndex < MINUTES.length ? MINUTES[tipIndex] : -1;
    }
}

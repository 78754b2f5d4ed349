/*
 * Holds the millisecond unit constants, the type names and the reminder choices used by the
 * countdown screens, and turns a reminder offset into a label.
 */
package cn.talravia.awchat.app.workbench.countdown;

public class CountDownUtil {
    public static final long MS_PER_SECOND = 1000L;
    public static final long MS_PER_MINUTE = 60 * MS_PER_SECOND;
    public static final long MS_PER_HOUR = 60 * MS_PER_MINUTE;
    public static final long MS_PER_DAY = 24 * MS_PER_HOUR;
    public static final long MS_PER_WEEK = 7 * MS_PER_DAY;

    public static final String typeNames[] = new String[]{
            "全部",
            "生活",
            "纪念日",
            "倒计时",
            "工作"
    };
    /**
     * Reminder choices in milliseconds before the date, where 0 stands for no reminder.
     */
    public static final long remindOffsets[] = new long[]{
            0L,
            15 * MS_PER_MINUTE,
            30 * MS_PER_MINUTE,
            1 * MS_PER_HOUR,
            1 * MS_PER_DAY,
            1 * MS_PER_WEEK,
    };

    /**
     * Picks the largest unit that fits and truncates with integer division; for example, 5,400,000
     * ms (90 minutes) is at least an hour but under a day, so it shows as 1 hour, while null and 0
     * give the no-reminder label.
     */
    public static String formatRemindOffset(Long remindOffset) {
        if (remindOffset == null || remindOffset == 0L){
            return "不提醒";
        }else if (remindOffset < MS_PER_HOUR){
            return String.format("%d分钟前", remindOffset / MS_PER_MINUTE);
        }else if (remindOffset < MS_PER_DAY){
            return String.format("%d小时前", remindOffset / MS_PER_HOUR);
        }else {
            return String.format("%d天前", remindOffset / MS_PER_DAY);
        }
    }
}

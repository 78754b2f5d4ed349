/*
 * Splits the time between now and a fixed date into whole days, hours, minutes and seconds on each
 * run and passes them to a subclass, with a flag for whether the date is still ahead.
 */
package cn.talravia.awchat.app.workbench.countdown;

import java.util.Date;

abstract class CountDownTask implements Runnable {
    private Date date;

    public CountDownTask(Date date) {
        this.date = date;
    }

    @Override
    public void run() {
        boolean future = (date.getTime() - System.currentTimeMillis()) > 0;
        long time = Math.abs(date.getTime() - System.currentTimeMillis());
        // Units are taken modulo the next larger unit; for example, 90,061,000 ms gives 1 day, 1
        // hour, 1 minute and 1 second.
        onTick(future, time, time / CountDownUtil.MS_PER_DAY, time / CountDownUtil.MS_PER_HOUR % 24, time / CountDownUtil.MS_PER_MINUTE % 60, time / CountDownUtil.MS_PER_SECOND % 60);
    }

    public abstract void onTick(boolean future, long allMilliSeconds,
                                long days, long hours, long minutes, long seconds);
}

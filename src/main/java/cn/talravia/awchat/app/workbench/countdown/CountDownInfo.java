/*
 * Serializable so it can travel in an Intent extra between the detail and edit screens.
 */
package cn.talravia.awchat.app.workbench.countdown;

import java.io.Serializable;

/**
 * One countdown: its title, date (ms), type (one of CountDownUtil.typeNames), pin and reminder.
 */
public class CountDownInfo implements Serializable {
    /**
     * Sent back as "id" when editing; a new countdown sends none.
     */
    private Long id;
    private String title;
    private long date;
    private String type;
    private boolean isTop;
    /**
     * May be null; the editor then leaves the reminder choice at its first entry.
     */
    private Long remindOffset;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public boolean isTop() {
        return isTop;
    }

    public Long getRemindOffset() {
        return remindOffset;
    }
}

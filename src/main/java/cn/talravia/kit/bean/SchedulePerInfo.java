/*
 * Serializable pair of permission flags, each with a getter and a setter.
 */
package cn.talravia.kit.bean;

import java.io.Serializable;

/**
 * What a user lets another do with their schedule: look and edit, 1 allowed and 0 not.
 */
public class SchedulePerInfo implements Serializable {
    /**
     * int fields start at 0, so a freshly made object allows neither looking nor editing.
     */
    private int look;
    private int edit;

    public int getLook() {
        return look;
    }

    public void setLook(int look) {
        this.look = look;
    }

    public int getEdit() {
        return edit;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }
}

/*
 * Holds one urgent message read from the server; it is serializable so it can pass between screens
 * in an Intent.
 */
package cn.talravia.awchat.app.workbench.urgentmsg;

import java.io.Serializable;

/**
 * One urgent message (着急令) as the server sends it; createTime is in milliseconds.
 */
public class UrgentMsgInfo implements Serializable {
    private long id;
    private String sendUserId;
    private String targetUserId;
    private String content;
    /**
     * Milliseconds, so it can go straight into a Date.
     */
    private long createTime;

    public long getId() {
        return id;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}

/*
 * Holds one work report: its author, its kind, three text sections, pictures and the people it
 * goes to. It is serializable so it can travel in Intent extras.
 */
package cn.talravia.awchat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A work report as the server sends it. typeVal: 0 report, 1 day, 2 week, 3 month, 4 year.
 */
public class ReportInfo implements Serializable {
    /**
     * Boxed, so it can be null.
     */
    private Long id;
    private String userId;
    private int typeVal;
    private String jobContent;
    private String jobPlan;
    private String otherMatters;
    /**
     * Kept as the string the server sends; nothing here parses it.
     */
    private String createTime;
    private List<String> picList;
    /**
     * reportToList and sendToList hold IdNameInfo entries, each an id with a display name.
     */
    private List<IdNameInfo> reportToList;
    private List<IdNameInfo> sendToList;

    public Long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public int getTypeVal() {
        return typeVal;
    }

    public String getJobContent() {
        return jobContent;
    }

    public String getJobPlan() {
        return jobPlan;
    }

    public String getOtherMatters() {
        return otherMatters;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getPicList() {
        return picList;
    }

    public List<IdNameInfo> getReportToList() {
        return reportToList;
    }

    public List<IdNameInfo> getSendToList() {
        return sendToList;
    }
}

/*
 * Plain holder with public fields; nothing in this class checks or fills them.
 */
package cn.talravia.kit.group;

/**
 * A group's announcement: its text, who wrote it and when.
 */
public class GroupAnnouncement {
    public String groupId;
    public String author;
    public String text;
    public long timestamp;
}

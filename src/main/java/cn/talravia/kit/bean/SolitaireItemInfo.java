/*
 * Holder of one solitaire row. Only the content is writable, so a row's text can be edited while
 * its id and author stay as received.
 */
package cn.talravia.kit.bean;

/**
 * One row of a solitaire: its server id (0 until saved), the member who wrote it and its text.
 */
public class SolitaireItemInfo {
    private long solitaireItemId;
    private String userId;
    private String content;

    public long getSolitaireItemId() {
        return solitaireItemId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Data holder for one favourite. The list screen shows the title (or data when there is no title)
 * and the origin, and deletes by id.
 */
package cn.talravia.kit.favorite;

/**
 * A saved favourite: a message's kind, text or media URL and where it came from.
 */
public class FavoriteItem {
    /**
     * The key FavoriteListActivity passes to deleteFavorite. Like timestamp, it has a getter but
     * nothing in this class sets it.
     */
    private int id;
    private int type;
    /**
     * When null, the list row falls back to data.
     */
    private String title;
    private String url;
    private String data;
    /**
     * Shown as the second line of a list row.
     */
    private String origin;
    private String sender;
    private long timestamp;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

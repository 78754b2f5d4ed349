/* Stand-in for the IM client SDK cn.wildfirechat (not served): a location message, a place's name and coordinates. */
package cn.wildfirechat.message;

public class LocationMessageContent extends MessageContent {
    private String title;
    private double lat;
    private double lng;

    public LocationMessageContent() {
    }

    public LocationMessageContent(String title, double lat, double lng) {
        this.title = title;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public String digest(Message message) {
        return "[位置]" + title;
    }
}

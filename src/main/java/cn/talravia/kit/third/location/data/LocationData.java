/*
 * Holds one picked place as an immutable latitude, longitude and name; it is Serializable so the
 * picker can put it into its result Intent as an extra.
 */
package cn.talravia.kit.third.location.data;

import java.io.Serializable;

/**
 * A picked place: its name (poi) and coordinates, handed back by the location picker.
 */
public class LocationData implements Serializable {
    private final double lat;
    private final double lng;
    private final String poi;

    public LocationData(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }
}

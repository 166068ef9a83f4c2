/*
 * Stores service regions as ActiveAndroid rows and refreshes one from the server. fromJson finds
 * the stored row with the same regionId, or makes a new one, and parse overwrites every column and
 * saves. Reading the same region twice therefore updates one row instead of adding another. The
 * UpdatableModel update path sends the stored regionId and passes the answer's "region" object to
 * the same parse.
 */
package com.zenberel.delivery.client.model;

import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A region the service works in: its map bounds, centre and zoom, and its time zone. One stored
 * row per regionId.
 */
@Table(name = "regions")
public class Region extends UpdatableModel {
    @Column(name = "name")
    String name;

    @Column(name = "regionId")
    long regionId;

    @Column(name = "bound_north_lat")
    double boundNorthLat;

    @Column(name = "bound_south_lat")
    double boundSouthLat;

    @Column(name = "bound_east_lng")
    double boundEastLng;

    @Column(name = "bound_west_lng")
    double boundWestLng;

    @Column(name = "mapCenterLat")
    double mapCenterLat;

    @Column(name = "mapCenterLon")
    double mapCenterLon;

    /** Milliseconds east of UTC; the server sends seconds. */
    @Column(name = "timezoneOffset")
    long timezoneOffset;

    @Column(name = "initialZoom")
    int initialZoom;

    /** Reads and saves a region, replacing the stored row of the same regionId. */
    public static Region fromJson(JSONObject json) throws JSONException {
        long regionId = ParseUtils.objToLong(json.get("region_id"));
        // executeSingle gives the matching row or null; null means the region was never stored, so
        // a new unsaved model is made.
        Region region = new Select().from(Region.class).where("regionId = ?", regionId).executeSingle();
        if (region == null) {
            region = new Region();
        }
        region.parse(json);
        return region;
    }

    private void parse(JSONObject json) throws JSONException {
        regionId = ParseUtils.objToLong(json.get("region_id"));
        name = ParseUtils.objToStr(json.get("name"));
        boundNorthLat = ParseUtils.objToDouble(json.get("bound_north_lat"));
        boundSouthLat = ParseUtils.objToDouble(json.get("bound_south_lat"));
        boundEastLng = ParseUtils.objToDouble(json.get("bound_east_lng"));
        boundWestLng = ParseUtils.objToDouble(json.get("bound_west_lng"));
        mapCenterLat = ParseUtils.objToDouble(json.get("map_center_lat"));
        mapCenterLon = ParseUtils.objToDouble(json.get("map_center_lon"));
        // Seconds become milliseconds: 10800 from the server is stored as 10800000, three hours
        // east of UTC.
        timezoneOffset = ParseUtils.objToLong(json.get("timezone_offset")) * 1000;
        initialZoom = ParseUtils.objToInt(json.get("initial_zoom"));
        // Both the fromJson path and the update path write the row here; for updates,
        // UpdatableModel calls this on the main thread.
        save();
    }

    /* 5 hours, as the server settings */
    @Override
    protected long getUpdatePeriod() {
        // 5 × 60 × 60 × 1000 = 18,000,000 ms; UpdatableModel treats the row as stale once that
        // much time has passed since the last successful update.
        return 5 * 60 * 60 * 1000;
    }

    @Override
    protected Request getUpdateRequest() {
        // Uses the regionId field, so a Region never filled by parse sends "0".
        return new Request(Method.REGION, null, "region_id", String.valueOf(regionId));
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        // A missing "region" object throws JSONException, which UpdatableModel reports as a
        // NO_CONNECTION failure.
        parse(response.getJson().getJSONObject("region"));
    }

    public long getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }

    public long getTimezoneOffset() {
        return timezoneOffset;
    }

    public double getBoundNorthLat() {
        return boundNorthLat;
    }

    public double getBoundSouthLat() {
        return boundSouthLat;
    }

    public double getBoundEastLng() {
        return boundEastLng;
    }

    public double getBoundWestLng() {
        return boundWestLng;
    }

    public double getMapCenterLat() {
        return mapCenterLat;
    }

    public double getMapCenterLon() {
        return mapCenterLon;
    }

    public int getInitialZoom() {
        return initialZoom;
    }
}

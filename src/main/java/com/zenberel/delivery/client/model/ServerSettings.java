/*
 * Holds the server-side configuration: the current region, the delivery tariff, the minimum app
 * version and the phone-number format rules, kept in one server_settings row alongside a Region
 * list. getInstance lazily builds one process-wide instance from the database. getUpdateRequest
 * and parseAndSave are this class's refresh hooks for UpdatableModel; parseAndSave overwrites the
 * fields from the response JSON and saves them in one transaction. The price getters derive totals
 * from pickUpPrice and dropOffPrice, and getCurrentRegion picks a region from the in-memory list
 * by currentRegionId.
 */
package com.zenberel.delivery.client.model;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "server_settings")
public class ServerSettings extends UpdatableModel {

    private static ServerSettings instance;
    /**
     * Sentinel meaning no region has been chosen; getCurrentRegion then falls back to the first
     * region in the list.
     */
    private static long REGION_NOT_SET = -1;

    @Column(name = "currentRegionId")
    long currentRegionId = REGION_NOT_SET;

    @Column(name = "dropoffPrice")
    @Deprecated
    Long dropoffPrice;

    @Column(name="dropOff_price")
    Double dropOffPrice;

    @Column(name = "pickupPrice")
    @Deprecated
    Long pickupPrice;

    @Column(name = "pickup_price")
    Double pickUpPrice;

    @Column(name = "appMinVersion")
    Double appMinVersion;

    @Column(name = "phoneNumberRequiredPrefix")
    String phoneNumberRequiredPrefix;

    @Column(name = "phoneNumberLocalPrefix")
    String phoneNumberLocalPrefix;

    @Column(name = "phoneNumberFullLength")
    int phoneNumberFullLength;

    private List<Region> regions;

    /**
     * Reads the stored row only on the first call, under the class lock, so concurrent first calls
     * share one instance; later calls return the cached object without querying. With no stored
     * row, a blank instance is used whose regions stay null and whose currentRegionId is
     * REGION_NOT_SET.
     */
    public static ServerSettings getInstance() {
        synchronized (ServerSettings.class) {
            if (instance != null) {
                return ServerSettings.instance;
            }
            ServerSettings settings = new Select().from(ServerSettings.class).executeSingle();
            if (settings != null) {
                instance = settings;
                instance.regions = new Select().from(Region.class).execute();
            } else {
                instance = new ServerSettings();
            }
            return instance;
        }
    }

    /* 5 hours */
    @Override
    protected long getUpdatePeriod() {
        // 5 * 60 * 60 * 1000 = 18,000,000 milliseconds.
        return 5 * 60 * 60 * 1000;
    }

    @Override
    protected Request getUpdateRequest() {
        return new Request(Method.SERVER_SETTINGS);
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        // An absent or null current_region_id, current_tariff, config or app_min_version keeps the
        // previous value. Inside a present current_tariff or config, every listed key must exist,
        // because JSONObject.get throws JSONException for a missing key; regions is required too.
        // On any exception, endTransaction runs without setTransactionSuccessful and the database
        // writes are rolled back, while fields already assigned keep their new values in memory.
        try {
            // Emptying the old list first means getRegions returns an empty list until a parse
            // reaches the assignment of regionList.
            if (regions != null) {
                regions.clear();
            }
            ActiveAndroid.beginTransaction();
            JSONObject json = response.getJson();

            if (!json.isNull("current_region_id")) {
                currentRegionId = ParseUtils.objToLong(json.get("current_region_id"));
            }

            if (!json.isNull("current_tariff")) {
                JSONObject currentTariffJson  = json.getJSONObject("current_tariff");
                pickUpPrice = ParseUtils.objToDouble(currentTariffJson.get("pickup_price"));
                dropOffPrice = ParseUtils.objToDouble(currentTariffJson.get("dropoff_price"));
            }

            if (!json.isNull("config")) {
                JSONObject config = json.getJSONObject("config");
                phoneNumberFullLength = ParseUtils.objToInt(config.get("phone_number_full_length"));
                phoneNumberRequiredPrefix = ParseUtils.objToStr(config.get("phone_number_required_prefix"));
                phoneNumberLocalPrefix = ParseUtils.objToStr(config.get("phone_number_local_prefix"));
            }

            if (!json.isNull("app_min_version")) {
                appMinVersion = ParseUtils.objToDouble(json.get("app_min_version"));
            }

            List<Region> regionList = new ArrayList<>();

            JSONArray jsonArray = json.getJSONArray("regions");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Region region = Region.fromJson(object);
                regionList.add(region);
            }
            regions = regionList;
            save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public long getCurrentRegionId() {
        return currentRegionId;
    }

    public List<Region> getRegions() {
        return regions;
    }

    @Override
    public void update(boolean forced) {
        super.update(forced);
        // The current region refreshes with the same forced flag after the settings update call;
        // when no region is found, only the settings update.
        Region region = getCurrentRegion();
        if (region != null) {
            region.update(forced);
        }
    }

    public Region getCurrentRegion() {
        Region result = null;
        // Example: with currentRegionId -1 and regions [A, B], A is returned. With id 7, the list
        // is scanned for a region whose id is 7, and null is returned when none matches or regions
        // is null.
        if (currentRegionId == REGION_NOT_SET && regions != null && regions.size() > 0) {
            result = regions.get(0);
        } else if (regions != null){
            for (Region r : regions) {
                if (r.getRegionId() == currentRegionId) {
                    result = r;
                    break;
                }
            }
        }
        return result;
    }
    
    public Double getDropOffPrice() {
    	return dropOffPrice;
    }
    
    public Double getPickUpPrice() {
    	return pickUpPrice;
    }

    /**
     * Saving immediately means getInstance restores the chosen region from the stored row on a
     * later load.
     */
    public void setCurrentRegionId(long currentRegionId) {
        this.currentRegionId = currentRegionId;
        save();
        reportUpdateFinish(com.zenberel.delivery.client.api.Error.getErrorList(null));
    }

    public Double getAppMinVersion() {
        return appMinVersion;
    }

    /**
     * Every price getter unboxes pickUpPrice and dropOffPrice, so both must have been set from a
     * current_tariff, or a NullPointerException is thrown. Example with pickUp 100 and dropOff 50:
     * 50 + 100 = 150.
     */
    public Double getSingleDeliveryPrice() {
        return dropOffPrice + pickUpPrice;
    }

    public Double getMultipleDeliveryMinPrice() {
        // The pickup fee is spread over 12 drop-offs; with the example prices, (100 + 50 * 12) /
        // 12 = 58.33.
        return (pickUpPrice + dropOffPrice * 12) / 12;
    }

    public Double getMultipleDeliveryMaxPrice() {
        // The same spread over 2 drop-offs: (100 + 50 * 2) / 2 = 100.
        return (pickUpPrice + dropOffPrice * 2) / 2;
    }

    public Double getCashbackPrice() {
        // Pickup plus two drop-offs: 100 + 50 * 2 = 200.
        return pickUpPrice + dropOffPrice * 2;
    }

    public Double getUpfrontDeliveryPrice() {
        // Adds a fixed 20 to the single delivery price: 100 + 50 + 20 = 170.
        return pickUpPrice + dropOffPrice + 20;
    }

    public String getPhoneNumberRequiredPrefix() {
        return phoneNumberRequiredPrefix;
    }

    public String getPhoneNumberLocalPrefix() {
        return phoneNumberLocalPrefix;
    }

    public int getPhoneNumberFullLength() {
        return phoneNumberFullLength;
    }
}

/*
 * Holds an address picked for a step: its text plus latitude and longitude. It can be built from
 * plain text, an android.location.Address, explicit values or a RecentAddress; the text-only
 * constructor leaves both coordinates at their default 0.0.
 */
package com.zenberel.delivery.client.ui.orders.create.step;

import android.location.Address;

import com.zenberel.delivery.client.model.RecentAddress;

public class StepAddress {

    private String addressText;
    private double latitude;
    private double longitude;

    public StepAddress(String text) {
        addressText = text;
    }

    public StepAddress(Address address) {
        // Only the first address line is kept; any further lines of the Address are ignored.
        addressText = address.getAddressLine(0);
        latitude = address.getLatitude();
        longitude = address.getLongitude();
    }

    public StepAddress(String addressText, double latitude, double longitude) {
        this.addressText = addressText;
        this.latitude = latitude;
        this.longitude = longitude;

    }

    public StepAddress(RecentAddress recentAddress) {
        addressText = recentAddress.getAddress();
        latitude = recentAddress.getLatitude();
        longitude = recentAddress.getLongitude();
    }

    public String getAddressText(){
        return addressText;
    }

    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }

    /**
     * Returns the text alone, which is null if the object was built with null text.
     */
    @Override
    public String toString() {
        return addressText;
    }
}

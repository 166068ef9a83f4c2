/*
 * Holds one recent address as read from the server: its text, coordinates and note, all fixed at
 * construction. The package-private constructor leaves creation to model code such as
 * RecentAddressesList.
 */
package com.zenberel.delivery.client.model;

/**
 * An address the user sent orders to or from.
 */
public class RecentAddress {
    private final String address;
    private final double latitude;
    private final double longitude;
    private final String note;

    RecentAddress(String address, double latitude, double longitude, String note) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.note = note;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getNote() {
        return note;
    }
}

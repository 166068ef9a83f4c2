// Stand-in for Google Play services (maps): a rectangle of points.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    final LatLng southwest;
    final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

// Stand-in for Google Play services (maps): a rectangle of points.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}

// Stand-in for Google Play services (maps): where the map camera looks.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}

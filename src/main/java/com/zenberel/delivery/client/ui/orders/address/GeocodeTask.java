/*
 * Looks up the coordinates of a text address within a region's city through the map SDK's geocoder
 * and reports the outcome to a listener. The constructor creates the geocoder and registers the
 * callback, and start sends the query. The geocoder is destroyed either when a result arrives or
 * when cancel is called, so each instance serves a single query.
 */
package com.zenberel.delivery.client.ui.orders.address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenberel.delivery.client.model.Region;

class GeocodeTask {

    public interface GeocodeTaskListener {
        void onGeocodeSuccess(String address, LatLng location);
        void onGeocodeError();
    }

    private Region region;
    private String address;
    private GeocodeTaskListener listener;
    private GeoCoder coder;
    /**
     * cancel sets this flag so that a result arriving afterwards is dropped without reaching the
     * listener or destroying the coder a second time.
     */
    private boolean cancelled;

    public GeocodeTask(Region region, final String address, final GeocodeTaskListener listener) {
        this.region = region;
        this.address = address;
        this.listener = listener;
        this.coder = GeoCoder.newInstance();
        this.coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (!cancelled) {

                    // A result without a location counts as a failure, so each uncancelled result
                    // produces exactly one listener call.
                    if (geoCodeResult != null && geoCodeResult.getLocation() != null) {
                        listener.onGeocodeSuccess(address, geoCodeResult.getLocation());
                    } else {
                        listener.onGeocodeError();
                    }

                    onFinished();
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // This coder only ever receives forward geocoding requests, so a reverse result is
                // treated as impossible.
                throw new RuntimeException("This should have never happened");
            }
        });

    }

    public void start() {
        GeoCodeOption option = new GeoCodeOption();
        // The region's name is sent as the city to narrow the search.
        option.city(region.getName());
        option.address(address);
        coder.geocode(option);
    }

    public void cancel() {
        cancelled = true;
        onFinished();
    }

    private void onFinished() {
        coder.destroy();
    }
}

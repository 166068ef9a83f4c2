/*
 * Turns a map point into a readable address through the map SDK's reverse geocoder and reports it
 * to a listener. The constructor creates the geocoder and registers the callback, and start sends
 * the point. The geocoder is destroyed when a result arrives or when cancel is called, so each
 * instance handles one lookup. The cancelled flag keeps a late result from reaching the listener
 * after cancel.
 */
package com.zenberel.delivery.client.ui.orders.address;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenberel.delivery.client.model.Region;

class ReverseGeocodeTask {

    public interface ReverseGeocodeTaskListener {
        void onReverseGeocodeSuccess(String address, LatLng point);
        void onReverseGeocodeError();
    }

    private Region region;
    private ReverseGeocodeTaskListener listener;

    private LatLng point;
    private GeoCoder coder;
    private boolean cancelled;

    public ReverseGeocodeTask(Region region, final LatLng point, final ReverseGeocodeTaskListener listener) {
        this.region = region;
        this.point = point;
        this.listener = listener;
        this.coder = GeoCoder.newInstance();
        this.coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (!cancelled) {

                    // Success needs a non-empty address string, and a null result or an empty
                    // address goes to onReverseGeocodeError. The original query point, not a
                    // location taken from the result, is passed back with the address.
                    if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                        listener.onReverseGeocodeSuccess(reverseGeoCodeResult.getAddress(), point);
                    } else {
                        listener.onReverseGeocodeError();
                    }

                    onFinished();
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // This coder only issues reverse queries, so a forward result is treated as
                // impossible.
                throw new RuntimeException("This should have never happened");
            }
        });

    }

    public void start() {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        // Only the point is sent, and no city is set on this query.
        option.location(point);
        coder.reverseGeoCode(option);
    }

    public void cancel() {
        cancelled = true;
        // Destroying the coder here releases it even if no result ever arrives, and if a callback
        // still comes it is ignored because of the cancelled flag.
        onFinished();
    }

    private void onFinished() {
        coder.destroy();
    }
}

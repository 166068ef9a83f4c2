// Stand-in for the Baidu map SDK: the geocoding service. With no map data here it answers on the
// main thread: an address text is not found; a point's address line is the point's coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult(null));
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final String address = String.format(Locale.US, "%.6f, %.6f", option.location.latitude, option.location.longitude);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
                }
            }
        });
    }

    /** A destroyed coder answers nothing more. */
    public void destroy() {
        listener = null;
    }
}

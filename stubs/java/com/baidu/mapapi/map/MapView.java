// Stand-in for the Baidu map SDK: the map view, here a plain empty view. Once shown it reports the map loaded.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        // A posted runnable runs once the view is attached to a window.
        post(new Runnable() {
            @Override
            public void run() {
                map.loaded();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}

// Stand-in for Google Play services (maps): the map controller. A camera move takes effect at once (no
// animation, no callback) and is reported to the camera change listener. Nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
    }

    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(update.position);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}

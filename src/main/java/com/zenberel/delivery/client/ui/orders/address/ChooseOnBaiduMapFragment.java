/*
 * Lets the user pick an address by moving a Baidu map, turning the map centre into an address and,
 * when an address is passed in, turning that address into a map position. A passed address starts
 * GeocodeTask in onCreate; otherwise onMapLoaded centres on the current region and
 * reverse-geocodes that centre. Each finished map move is debounced on a main-thread handler
 * before a ReverseGeocodeTask runs. Both task callbacks write the address text view and the
 * selectedAddress and selectedPoint pair that getSelectedAddress returns, and MapView lifecycle
 * calls are forwarded from the fragment.
 */
package com.zenberel.delivery.client.ui.orders.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.utils.Geo;
import com.zenberel.utils.Log;

public class ChooseOnBaiduMapFragment extends ChooseOnMapFragment implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLoadedCallback, ReverseGeocodeTask.ReverseGeocodeTaskListener, GeocodeTask.GeocodeTaskListener
{
    /**
     * Zoom used whenever the camera moves to a concrete geocoded point rather than to a region
     * overview.
     */
    private static final int INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES = 15;
    private MapView mapView;

    private String selectedAddress;
    private LatLng selectedPoint;

    private ReverseGeocodeTask reverseGeocodeTask;
    private GeocodeTask geocodeTask;

    /**
     * Until this is true, onGeocodeSuccess only records the point and onMapLoaded later performs
     * the camera move.
     */
    private boolean mapLoaded;
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The map position whose address the next ReverseGeocodeTask looks up; the debounced runnable
     * reads it when it fires.
     */
    private LatLng targetPoint = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The SDK is initialised after super.onCreate but before onCreateView inflates the MapView
        // that depends on it.
        super.onCreate(savedInstanceState);
        // Init SDK
        SDKInitializer.initialize(getActivity().getApplicationContext());
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String addressString = bundle.getString(FRAGMENT_ARGUMENT_ADDRESS, null);
            if (!TextUtils.isEmpty(addressString))
            {
                // The task reports back through onGeocodeSuccess or onGeocodeError.
                geocodeTask = new GeocodeTask(currentRegion, addressString, this);
                geocodeTask.start();
            }
        }
    }

    @Override
    protected int getLayout()
    {
        return R.layout.choose_on_map_fragment;
    }

    @Override
    protected StepAddress getSelectedAddress()
    {
        // Null until a geocode or reverse geocode succeeds; both success callbacks set address and
        // point together, so the point is non-null whenever the address is.
        return selectedAddress != null ? new StepAddress(selectedAddress, selectedPoint.latitude, selectedPoint.longitude) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mapView = (MapView) v.findViewById(R.id.mapView);
        // MapView lifecycle methods are forwarded from the fragment's lifecycle
        mapView.onCreate(this.getActivity(), savedInstanceState);
        mapView.getMap().setOnMapStatusChangeListener(this);
        mapView.getMap().setOnMapLoadedCallback(this);
        return v;
    }

    @Override
    public void onMapLoaded()
    {
        mapLoaded = true;
        if (isLocationPermissionsGranted())
        {
            enableMyLocationOnMap();
        }
        else
        {
            requestLocationPermissions();
        }
        // A point geocoded before load is animated to; with no result and no task in flight, the
        // map jumps to the region centre, which is then reverse-geocoded; if a geocode is still
        // running, its success callback moves the map later.
        if (selectedPoint != null)
        {
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(selectedPoint, INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES));
        }
        else if (geocodeTask == null && reverseGeocodeTask == null)
        {
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(currentRegion.getMapCenterLat(), currentRegion.getMapCenterLon()), currentRegion.getInitialZoom()));
            // Read back from the map after setMapStatus, so the reverse geocode uses the target
            // the map now holds.
            targetPoint = mapView.getMap().getMapStatus().target;
            reverseGeocodeTask = new ReverseGeocodeTask(currentRegion, targetPoint, this);
            reverseGeocodeTask.start();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The pending debounced runnable is removed first, so no new task starts after the running
        // ones are cancelled; the map is destroyed last.
        mainThreadHandler.removeCallbacks(startReverseGeocode);
        cancelRunningTasks();
        mapView.onDestroy();
    }

    /**
     * Fields are nulled after cancelling, which onMapLoaded reads as no task in flight.
     */
    private void cancelRunningTasks()
    {
        Log.d("Cancelling all tasks");
        if (geocodeTask != null)
        {
            geocodeTask.cancel();
            geocodeTask = null;
        }
        if (reverseGeocodeTask != null)
        {
            reverseGeocodeTask.cancel();
            reverseGeocodeTask = null;
        }
    }

    /**
     * Enables my location on map
     */
    @Override
    protected void enableMyLocationOnMap()
    {
        mapView.getMap().setMyLocationEnabled(true);
    }

    @Override
    public void onGeocodeSuccess(String address, final LatLng point)
    {
        Log.d("Geocode complete");
        addressTextView.setText(address);
        if (mapLoaded)
        {
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES));
        }

        selectedAddress = address;
        selectedPoint = point;
    }

    @Override
    public void onGeocodeError()
    {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus)
    {
        // Ignores moves ending within distance 1 of the current selection, such as the animation
        // to a freshly geocoded point, so that address is not replaced by a reverse geocode of the
        // same spot; after onGeocodeSuccess animates to the point, the finish event's target lies
        // about 0 away and returns here.
        if (selectedPoint != null)
        {
            double distanceInMeters = Geo.distance(mapStatus.target.latitude, mapStatus.target.longitude, selectedPoint.latitude, selectedPoint.longitude);
            if (distanceInMeters < 1)
                return;
        }

        // A user move to a new place cancels both tasks, including a forward geocode of a
        // passed-in address.
        cancelRunningTasks();
        targetPoint = mapStatus.target;
        // Debounce reverse geocoding while the map is being moved
        mainThreadHandler.removeCallbacks(startReverseGeocode);
        // Three moves finishing 200 ms apart each remove the previous post, so only one reverse
        // geocode starts, 500 ms after the last move.
        mainThreadHandler.postDelayed(startReverseGeocode, 500);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus)
    {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus)
    {
    }

    @Override
    public void onReverseGeocodeSuccess(String result, LatLng point)
    {
        Log.d("Reverse geocode complete");
        addressTextView.setText(result);
        // Stores the point the task reports rather than targetPoint, keeping address and
        // coordinates from the same result.
        selectedAddress = result;
        selectedPoint = point;
    }

    @Override
    public void onReverseGeocodeError()
    {
    }

    private Runnable startReverseGeocode = new Runnable()
    {
        @Override
        public void run()
        {
            Log.d("Starting reverse geocode task");
            // Runs on the main thread through mainThreadHandler and reads targetPoint as it stands
            // when the delay ends.
            reverseGeocodeTask = new ReverseGeocodeTask(currentRegion, targetPoint, ChooseOnBaiduMapFragment.this);
            reverseGeocodeTask.start();
        }
    };
}

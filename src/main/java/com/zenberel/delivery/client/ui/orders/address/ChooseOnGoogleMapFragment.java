/*
 * Lets the user pick an address on a Google map, using the platform Geocoder inside AsyncTasks for
 * both directions. A passed address is geocoded in onCreate; its point is applied to the camera in
 * onPostExecute if the map exists, or otherwise parked in initLatLng until onMapReady. Every
 * camera change cancels the previous reverse-geocoding task and starts a new one for the camera
 * target; its background step sets the address field and its result string fills the address text
 * view. getSelectedAddress builds its result from that shared address field, and MapView lifecycle
 * calls are forwarded from the fragment.
 */
package com.zenberel.delivery.client.ui.orders.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.utils.DIP;
import com.zenberel.utils.Log;

import java.io.IOException;
import java.util.List;

public class ChooseOnGoogleMapFragment extends ChooseOnMapFragment implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener
{
    private static final int INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES = 15;
    private MapView mapView;

    /**
     * Last geocoding result, written from the tasks' background steps; getSelectedAddress reads
     * it, so a lookup that finds nothing leaves nothing selected.
     */
    private Address address;
    private GoogleMap map;
    /**
     * Holds a geocoded point while the map is not ready; whichever of onPostExecute or onMapReady
     * moves the camera resets it to null, so it is used once.
     */
    private LatLng initLatLng = null;
    /**
     * The latest reverse-geocoding task, kept so the next camera change can cancel it.
     */
    private GeocodingLatLonTask geocodingTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String addressString = bundle.getString(FRAGMENT_ARGUMENT_ADDRESS, null);
            if (!TextUtils.isEmpty(addressString))
            {
                GeocodingAddressTask geocodingAddressTask = new GeocodingAddressTask(getContext(), addressString);
                geocodingAddressTask.execute();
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
        // Null before any successful lookup and after a lookup that returned no result.
        return address != null ? new StepAddress(address) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mapView = (MapView) v.findViewById(R.id.mapView);
        mapView.getMapAsync(this);
        mapView.onCreate(savedInstanceState);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(false);
        // Location is enabled only with permission granted; otherwise the permission is requested
        // instead.
        if (isLocationPermissionsGranted())
        {
            enableMyLocationOnMap();
        }
        else
        {
            requestLocationPermissions();
        }
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setOnCameraChangeListener(this);

        // A point geocoded before the map was ready takes precedence over the region centre; both
        // cases animate over 100 ms.
        if (initLatLng != null)
        {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(initLatLng, INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES), 100, null);
            initLatLng = null;
        }
        else if (currentRegion != null)
        {
            LatLng latlng = new LatLng(currentRegion.getMapCenterLat(), currentRegion.getMapCenterLon());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, currentRegion.getInitialZoom()), 100, null);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        // cancel(true) keeps a superseded task's onPostExecute from running, so the text view
        // shows only the newest target's address; two quick camera changes start two tasks and
        // only the second updates the text.
        if (geocodingTask != null)
        {
            geocodingTask.cancel(true);
        }
        geocodingTask = new GeocodingLatLonTask(getContext(), cameraPosition.target.latitude, cameraPosition.target.longitude);
        geocodingTask.execute();
    }

    /**
     * Enables my location on map
     */
    @Override
    protected void enableMyLocationOnMap()
    {
        try
        {
            // setMyLocationEnabled throws SecurityException when location permission is missing,
            // which the catch below logs instead of letting it propagate.
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            changeLocationButtonPosition();
        }
        catch (SecurityException exception)
        {
            Log.e("Failed to enable my location on map: ", exception);
        }
    }

    private void changeLocationButtonPosition()
    {
        final int MAP_CONTROLS_MARGIN = 8;
        final int LOCATION_BUTTON_BOTTOM_MARGIN = 50;

        // Get the button view
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent())
                .findViewById(Integer.parseInt("2"));
        // and move it to the bottom of the map
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // Adding the top rule with 0 removes it so the bottom alignment takes effect; margins are
        // given in dp and converted to pixels, here 8 dp on the right and 50 dp at the bottom.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, DIP.toPx(MAP_CONTROLS_MARGIN), DIP.toPx(LOCATION_BUTTON_BOTTOM_MARGIN));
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
    public void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Forwarded so the MapView can react to low memory as part of its lifecycle.
        mapView.onLowMemory();
    }

    private class GeocodingAddressTask extends AsyncTask<Void, Void, Address>
    {
        private Geocoder geocoder;
        private String addressToGeocode;

        public GeocodingAddressTask(Context context, String addressToGeocode)
        {
            this.addressToGeocode = addressToGeocode;
            geocoder = new Geocoder(context);
        }

        @Override
        protected Address doInBackground(Void... params)
        {
            List<Address> list = null;
            try
            {
                // With no region the query starts with a single space; with a region named North
                // and the address Main St 5 it becomes "North Main St 5", asking for at most one
                // match.
                String regionPrefix = "";
                if (currentRegion != null)
                {
                    regionPrefix = currentRegion.getName();
                }
                list = geocoder.getFromLocationName(regionPrefix + " " + addressToGeocode, 1);
            } catch (IOException e)
            {
                // An I/O failure leaves list null, so null is returned and the address field is
                // left unchanged.
                e.printStackTrace();
            }

            if (list != null)
            {
                // The field is set here in the background step, before onPostExecute runs; an
                // empty result clears it.
                address = list.isEmpty() ? null : list.get(0);
                return address;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address)
        {
            super.onPostExecute(address);

            // The camera moves only once the map exists. Otherwise the point waits in initLatLng
            // for onMapReady.
            if (address != null)
            {
                initLatLng = new LatLng(address.getLatitude(), address.getLongitude());
                if (map != null)
                {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(initLatLng, INIT_ZOOM_LEVEL_FOR_KNOWN_ADDRESSES), 100, null);
                    initLatLng = null;
                }
            }
        }
    }

    private class GeocodingLatLonTask extends AsyncTask<Void, Void, String>
    {
        private Geocoder geocoder;
        /**
         * The -1.0 defaults are always replaced by the constructor.
         */
        private double lat = -1.0;
        private double lon = -1.0;

        public GeocodingLatLonTask(Context context, double lat, double lon)
        {
            this.lat = lat;
            this.lon = lon;
            geocoder = new Geocoder(context);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            List<Address> list = null;
            try
            {
                // Asks for at most one address at the camera target.
                list = geocoder.getFromLocation(lat, lon, 1);
            } catch (IOException e)
            {
                Log.d("geocoding exception: " + e.getMessage());
                e.printStackTrace();
            }

            // An empty string is returned on failure, so the text view is cleared instead of
            // receiving null, and no address stays selected.
            if (list == null)
            {
                address = null;
                return "";
            }
            else
            {
                // Only the first address line is shown; an empty result yields an empty string and
                // clears the selected address.
                address = list.isEmpty() ? null : list.get(0);
                if (address != null)
                {
                    addressString = address.getAddressLine(0);
                }
                else
                {
                    addressString = "";
                }
                return addressString;
            }
        }

        @Override
        protected void onPostExecute(String address)
        {
            super.onPostExecute(address);
            // Runs on the main thread, so the view can be updated here; the parameter is the
            // address line string, not the address field.
            addressTextView.setText(address);
        }
    }
}

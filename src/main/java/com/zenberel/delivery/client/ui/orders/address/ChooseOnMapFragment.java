/*
 * Lets the user pick a delivery address on a map and hands it back to the order flow. getInstance
 * builds the concrete map fragment by reflection from a fixed class name, then stores the step
 * position and the optional address in its arguments. Subclasses supply the layout, the selected
 * address and the way the map shows the user's location. This base class puts a Done button in the
 * toolbar that returns the selection to the host OrderManager under that step position. It also
 * requests location permission and enables the map's location display once fine location has been
 * granted.
 */
package com.zenberel.delivery.client.ui.orders.address;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.model.Region;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.create.OrderManager;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.utils.Utils;

import java.util.LinkedHashMap;

public abstract class ChooseOnMapFragment extends BaseFragment {

    public static final String FRAGMENT_ARGUMENT_ADDRESS = "FRAGMENT_ARGUMENT_ADDRESS";
    public static final String STEP_POSITION = "STEP_POSITION";
    private static final int PERMISSION_REQUEST_CODE = 101;

    protected TextView addressTextView;
    protected String addressString;

    protected Region currentRegion;

    protected Button doneButton;

    /**
     * Any failure to load or instantiate the class, including a class that is not a
     * ChooseOnMapFragment, is rethrown as a RuntimeException, so callers get either a ready
     * fragment or an exception.
     */
    public static ChooseOnMapFragment getInstance(int stepPosition, @Nullable String address) {
        String implClassName = "com.zenberel.delivery.client.ui.orders.address.ChooseOnBaiduMapFragment";
        ChooseOnMapFragment fragment;

        try {
            Class<?> cls = Class.forName(implClassName);
            fragment = (ChooseOnMapFragment) cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create map class " + implClassName, e);
        }

        Bundle args = new Bundle();

        // When address is null the key is left out of the bundle rather than stored as null.
        if (address != null) {
            args.putString(FRAGMENT_ARGUMENT_ADDRESS, address);
        }

        // The step position is always stored, because the Done handler reads it back to tell the
        // OrderManager which step the result belongs to.
        args.putInt(STEP_POSITION, stepPosition);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The region is read once when the fragment is created so subclasses can use it, and it is
        // not refreshed while the fragment lives.
        currentRegion = ServerSettings.getInstance().getCurrentRegion();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayout(), container, false);
        addressTextView = (TextView) rootView.findViewById(R.id.addressTextView);

        // The button is inflated with no parent because it goes into the activity toolbar, not
        // into this fragment's view tree.
        doneButton = (Button) LayoutInflater.from(getContext()).inflate(R.layout.text_button, null);
        doneButton.setText(getActivity().getString(R.string.done_maps));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepAddress address = getSelectedAddress();

                // A null selection returns nothing to the order flow, but the fragment is still
                // closed below.
                if (address != null) {
                    // The result is a one-entry map keyed by Field.ADDRESS, and the host activity
                    // must implement OrderManager or the cast throws.
                    final LinkedHashMap<Field, Object> result = new LinkedHashMap<>();
                    result.put(Field.ADDRESS, address);

                    ((OrderManager)getActivity()).returnValue(getArguments().getInt(STEP_POSITION), result);
                }

                activity.onBackPressed();
            }
        });
        activity.setRightToolbarView(doneButton);

        Utils.hideKeyboard(rootView);

        return rootView;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.address_on_map_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

    protected abstract int getLayout();

    protected abstract void enableMyLocationOnMap();

    protected abstract StepAddress getSelectedAddress();

    /**
     * Only fine location is checked, even though both coarse and fine are requested.
     */
    protected boolean isLocationPermissionsGranted() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    protected void requestLocationPermissions() {
        // The order of this array matters: onRequestPermissionsResult reads index 0 as coarse and
        // index 1 as fine.
        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with another request code or another length go straight to super. A grant at
        // index 0 or index 1 leads to enableMyLocationOnMap only if the fine check passes. For
        // example, with coarse granted and fine denied the method returns here without enabling
        // location and without calling super. If both permissions are granted,
        // enableMyLocationOnMap is called twice.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!isLocationPermissionsGranted()) {
                    return;
                }

                enableMyLocationOnMap();
            }

            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (!isLocationPermissionsGranted()) {
                    return;
                }

                enableMyLocationOnMap();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

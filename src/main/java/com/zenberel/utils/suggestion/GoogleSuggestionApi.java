/*
 * Fetches address suggestions from Google Places autocomplete through a GoogleApiClient that
 * starts connecting in the constructor. Predictions are filtered to addresses and, when the
 * current region has all four bounds non-zero, limited to that region's rectangle. Each query
 * keeps its PendingResult so cancel can abort it. The callback joins secondary and primary text
 * into one suggestion per prediction, frees the buffer and hands the list to onQueryComplete.
 */
package com.zenberel.utils.suggestion;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zenberel.delivery.client.model.Region;
import com.zenberel.delivery.client.model.ServerSettings;

import java.util.ArrayList;
import java.util.List;

public class GoogleSuggestionApi extends SuggestionApi implements GoogleApiClient.ConnectionCallbacks {

    private GoogleApiClient googleApiClient;
    private PendingResult<AutocompletePredictionBuffer> currentQuery;
    private LatLngBounds addressPredictionBounds;

    public GoogleSuggestionApi(Context context) {
        super(context);

        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .build();
        googleApiClient.connect();

        Region currentRegion = ServerSettings.getInstance().getCurrentRegion();

        // If region is not set, address prediction bounds is also not set
        if (currentRegion != null) {
            // All four bounds must be non-zero. Otherwise addressPredictionBounds stays null and
            // predictions are requested without bounds.
            if (ServerSettings.getInstance().getCurrentRegion() != null &&
                    currentRegion.getBoundEastLng() != 0 &&
                    currentRegion.getBoundNorthLat() != 0 &&
                    currentRegion.getBoundSouthLat() != 0 &&
                    currentRegion.getBoundWestLng() != 0) {
                // LatLngBounds takes the south-west corner first and then the north-east corner,
                // built here from the region's south/west and north/east edges.
                LatLng southWest = new LatLng(currentRegion.getBoundSouthLat(), currentRegion.getBoundWestLng());
                LatLng northEast = new LatLng(currentRegion.getBoundNorthLat(), currentRegion.getBoundEastLng());
                addressPredictionBounds = new LatLngBounds(southWest, northEast);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void query(final String hint) {
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder().setTypeFilter(
                AutocompleteFilter.TYPE_FILTER_ADDRESS).build();

        currentQuery = Places.GeoDataApi.getAutocompletePredictions(googleApiClient, hint,
                addressPredictionBounds, typeFilter);
        currentQuery.setResultCallback(
                new ResultCallback<AutocompletePredictionBuffer>() {

                    @Override
                    public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                        List<Suggestion> results = new ArrayList<>();
                        for (int i = 0; i < autocompletePredictions.getCount(); i++) {
                            // With a null style both texts come back unstyled. A secondary text
                            // "City" and a primary text "12 Main St" give "City, 12 Main St".
                            String city = autocompletePredictions.get(i).getSecondaryText(null).toString();
                            String mainAddress = autocompletePredictions.get(i).getPrimaryText(null).toString();
                            results.add(new Suggestion(city + ", " + mainAddress));
                        }
                        // The buffer is released only after every entry has been copied into a
                        // Suggestion, because its items are not read again.
                        autocompletePredictions.release();
                        onQueryComplete(hint, results);

                        // Clearing the reference afterwards leaves a later cancel with nothing to
                        // abort.
                        currentQuery = null;
                    }
                });
    }

    @Override
    protected void cancel() {
        // Only an outstanding request is cancelled, and the field is cleared so the same request
        // is not cancelled twice.
        if (currentQuery != null) {
            currentQuery.cancel();
            currentQuery = null;
        }
    }

}

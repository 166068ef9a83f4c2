/*
 * Keeps the signed-in user's recent addresses in one process-wide instance built on UpdatableList.
 * getInstance creates it on first use and, whenever a user is signed in, asks for a non-forced
 * update, with an update period of zero. parseAndSave replaces the whole list with the server's
 * answer. reset empties the list without touching any update state.
 */
package com.zenberel.delivery.client.model;

import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's recent addresses, newest first, kept in memory. Each getInstance while
 * signed in refreshes it in the background, so the next look sees the latest orders.
 */
public class RecentAddressesList extends UpdatableList<RecentAddress> {
    private static RecentAddressesList instance;

    private List<RecentAddress> addresses = new ArrayList<>();

    public static RecentAddressesList getInstance() {
        if (instance == null) {
            instance = new RecentAddressesList();
        }
        // Without a signed-in user no request is made, and the caller gets whatever the list last
        // held.
        if (AuthorizationManager.getInstance().getCurrentUser() != null) {
            instance.update(false);
        }
        return instance;
    }

    @Override
    protected long getUpdatePeriod() {
        return 0;
    }

    @Override
    protected Request getUpdateRequest() {
        return new Request(Method.RECENT_ADDRESSES);
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        List<RecentAddress> result = new ArrayList<>();
        // The "addresses" value goes through ParseUtils before indexing, and each element must be
        // a JSON object, or getJSONObject throws.
        JSONArray array = ParseUtils.objToJSONArray(response.getJson().get("addresses"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            result.add(new RecentAddress(ParseUtils.objToStr(json.get("address")), ParseUtils.objToDouble(json.get("latitude")),
                    ParseUtils.objToDouble(json.get("longitude")), ParseUtils.objToStr(json.get("note"))));
        }
        // The new list is swapped in only after every entry has parsed, so a JSONException midway
        // leaves the previous addresses in place.
        addresses = result;
    }

    @Override
    public List<RecentAddress> getItems() {
        return addresses;
    }

    public List<RecentAddress> getAddresses() {
        return addresses;
    }

    @Override
    public boolean isEmpty() {
        return addresses.isEmpty();
    }

    public void reset() {
        // Assigning a new list rather than clearing the old one means a list handed out earlier by
        // getAddresses keeps its entries.
        addresses = new ArrayList<>();
    }
}

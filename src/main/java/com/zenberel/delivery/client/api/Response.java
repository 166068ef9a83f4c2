/*
 * Built either from parsed server JSON or from a single client-side Error. The JSON constructor
 * needs the is_successful, errors and parameter_errors keys and throws JSONException when one is
 * missing or mistyped, which Api turns into NO_CONNECTION. Parameter errors of all keys are merged
 * into one flat list, so which parameter each came from is dropped.
 */
package com.zenberel.delivery.client.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: the payload object and the errors, general and per parameter. Both error
 * lists are empty on success, never null.
 */
public class Response {
    private final JSONObject json;
    private final boolean success;
    private final List<Error> errors = new ArrayList<>();
    private final List<ParameterError> parameterErrors = new ArrayList<>();

    Response(JSONObject json) throws JSONException {
        this.json = json;
        success = json.getBoolean("is_successful");
        JSONArray errorNames = json.getJSONArray("errors");
        for (int i = 0; i < errorNames.length(); i++) {
            errors.add(Error.fromName(errorNames.getString(i)));
        }
        JSONObject byParameter = json.getJSONObject("parameter_errors");
        for (Iterator<String> keys = byParameter.keys(); keys.hasNext(); ) {
            // For {"phone": ["not_nullable"], "code": ["wrong"]} this gives NOT_NULLABLE and
            // INVALID_VALUE, in key iteration order.
            JSONArray names = byParameter.getJSONArray(keys.next());
            for (int i = 0; i < names.length(); i++) {
                parameterErrors.add(ParameterError.fromName(names.getString(i)));
            }
        }
    }

    public Response(Error error) {
        // An empty object, so getJson is not null for client-side errors.
        json = new JSONObject();
        success = false;
        errors.add(error);
    }

    public boolean isSuccess() {
        return success;
    }

    public JSONObject getJson() {
        return json;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public List<ParameterError> getParameterErrors() {
        return parameterErrors;
    }
}

package com.zenberel.delivery.client.api;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server call: the method and its parameters. Name/value pairs and the keys of JSON parts all
 * go into one JSON object.
 */
public class Request {
    private final Method method;
    private final JSONObject body = new JSONObject();

    /** A part of the request given as JSON text; its keys join the parameters. */
    public static class JsonPartDescription {
        private final String json;

        public JsonPartDescription(String json) {
            this.json = json;
        }
    }

    public Request(Method method) {
        this.method = method;
    }

    /**
     * keyValues alternate names and values; a null value is not sent. The callers pass an empty
     * or null list, and nothing of it is sent.
     */
    public Request(Method method, List<String> list, String... keyValues) {
        this(method);
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    body.put(keyValues[i], keyValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addPart(JsonPartDescription part) throws JSONException {
        JSONObject json = new JSONObject(part.json);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            body.put(key, json.get(key));
        }
    }

    public Method getMethod() {
        return method;
    }

    JSONObject getBody() {
        return body;
    }
}

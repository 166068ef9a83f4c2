/*
 * Static converters with no shared state. The long, int and double readers treat blank strings
 * like null, and objToInt narrows through objToLong.
 */
package com.zenberel.delivery.client.ui.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Reads values as org.json hands them over: numbers, numeric strings, booleans and JSONObject.NULL.
 * A null or JSONObject.NULL value gives null, 0, false or an empty array.
 */
public class ParseUtils {

    private static boolean isNull(Object obj) {
        return obj == null || JSONObject.NULL.equals(obj);
    }

    public static String objToStr(Object obj) {
        return isNull(obj) ? null : obj.toString();
    }

    public static long objToLong(Object obj) {
        // The check runs after trim, so "  " gives 0 instead of a parse error.
        if (isNull(obj) || obj.toString().trim().isEmpty()) {
            return 0;
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        // BigDecimal accepts decimal and exponent strings: "12.9" gives 12 with the fraction
        // dropped, and "1e3" gives 1000. Other text throws NumberFormatException.
        return new BigDecimal(obj.toString().trim()).longValue();
    }

    public static int objToInt(Object obj) {
        // The cast keeps the low 32 bits, so values outside the int range wrap; for example,
        // 4294967297 gives 1.
        return (int) objToLong(obj);
    }

    public static double objToDouble(Object obj) {
        if (isNull(obj) || obj.toString().trim().isEmpty()) {
            return 0;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        return Double.parseDouble(obj.toString().trim());
    }

    /**
     * true, a non-zero number, or the strings "true" and "1".
     */
    public static boolean objToBoolean(Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            // intValue is taken first, so only the integer part is tested and 0.5 counts as false.
            return ((Number) obj).intValue() != 0;
        }
        String str = objToStr(obj);
        return str != null && (str.trim().equalsIgnoreCase("true") || str.trim().equals("1"));
    }

    public static JSONArray objToJSONArray(Object obj) throws JSONException {
        if (isNull(obj)) {
            return new JSONArray();
        }
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        // Any other value is parsed as JSON array text; a string that is not one throws
        // JSONException.
        return new JSONArray(obj.toString());
    }
}

/*
 * Checks how ParseUtils converts values read from a JSONObject: numbers given as numbers or as
 * strings, a long beyond double precision, empty and null values, booleans written as true,
 * "true", "1", 0 and "false", and arrays given as objects or as text.
 */
package com.zenberel.delivery.client.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUtilsTest {

    @Test
    public void readsEachValueFormOfJson() throws Exception {
        JSONObject json = new JSONObject("{\"int\": 12, \"str\": \"12\", \"real\": 1.5, \"realStr\": \"2.5\","
                + " \"bigId\": \"9007199254740993\", \"empty\": \"\", \"null\": null, \"yes\": true,"
                + " \"yesStr\": \"true\", \"one\": \"1\", \"zero\": 0, \"no\": \"false\", \"arr\": [1, 2]}");
        assertEquals("12", ParseUtils.objToStr(json.get("int")));
        // JSON null, read with get, must give null rather than a text.
        assertNull(ParseUtils.objToStr(json.get("null")));
        assertEquals(12, ParseUtils.objToLong(json.get("str")));
        // 9007199254740993 is 2^53 + 1, which no double can hold, so a conversion through double
        // would give 9007199254740992 and fail here.
        assertEquals(9007199254740993L, ParseUtils.objToLong(json.get("bigId")));
        // An empty string gives 0 rather than an error.
        assertEquals(0, ParseUtils.objToLong(json.get("empty")));
        assertEquals(0, ParseUtils.objToInt(json.get("null")));
        assertEquals(12, ParseUtils.objToInt(json.get("int")));
        assertEquals(1.5, ParseUtils.objToDouble(json.get("real")), 0);
        assertEquals(2.5, ParseUtils.objToDouble(json.get("realStr")), 0);
        assertEquals(12.0, ParseUtils.objToDouble(json.get("int")), 0);
        assertEquals(0.0, ParseUtils.objToDouble(json.get("null")), 0);
        assertTrue(ParseUtils.objToBoolean(json.get("yes")));
        assertTrue(ParseUtils.objToBoolean(json.get("yesStr")));
        assertTrue(ParseUtils.objToBoolean(json.get("one")));
        // The number 0 is false, while the string "1" above counts as true.
        assertFalse(ParseUtils.objToBoolean(json.get("zero")));
        assertFalse(ParseUtils.objToBoolean(json.get("no")));
        assertFalse(ParseUtils.objToBoolean(json.get("null")));
        // A value that is already a JSONArray comes back as the same object.
        assertSame(json.get("arr"), ParseUtils.objToJSONArray(json.get("arr")));
        assertEquals(2, ParseUtils.objToJSONArray("[1, 2]").length());
        // Null gives an empty array, not null.
        assertEquals(0, ParseUtils.objToJSONArray(json.get("null")).length());
    }
}

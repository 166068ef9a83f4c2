/*
 * Stores an Address built from server JSON and reads it back from the database, checking that
 * dates, money and a null text field come back as they went in.
 */
package com.zenberel.delivery.client.model.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.localization.money.ChMoney;
import com.zenberel.delivery.client.model.order.Address;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializersTest {

    @Test
    public void addressDatesAndTakingComeBackFromTheDatabase() throws Exception {
        // The constructor is relied on to store the row; nothing calls save().
        new Address(new JSONObject("{\"point_id\": 7, \"address\": \"1 Main St\", \"phone\": \"8613812345678\","
                + " \"note\": null, \"contact_persone\": \"Li\", \"client_order_id\": \"\","
                + " \"required_time_start\": \"2015-03-10T09:00:00+08:00\", \"required_time\": \"2015-03-10T11:30:00+08:00\","
                + " \"taking\": \"123.50\", \"is_empty_time_start\": false}"));

        Address loaded = new Select().from(Address.class).where("pointId = ?", 7).executeSingle();

        // Joda's equals compares the instant and the chronology, so the +08:00 zone must survive
        // too, not only the instant.
        assertEquals(DateTime.parse("2015-03-10T09:00:00+08:00"), loaded.getRequiredTimeStart());
        assertEquals(DateTime.parse("2015-03-10T11:30:00+08:00"), loaded.getRequiredTimeEnd());
        // "123.50" must read back equal to 123.5.
        assertEquals(new ChMoney("123.5"), loaded.getTaking());
        // A JSON null note must come back as null, not as text.
        assertNull(loaded.getNote());
    }
}

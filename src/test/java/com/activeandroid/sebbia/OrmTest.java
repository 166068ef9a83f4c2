/*
 * Runs the app's ActiveAndroid models under Robolectric: a model built from JSON is expected to be
 * stored already, read back through its column fillers, replaced when its unique value is taken,
 * and gone when its transaction isn't marked successful.
 */
package com.activeandroid.sebbia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.model.Courier;
import com.zenberel.delivery.client.model.order.Address;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ORM as the app's Application initializes it, with the app's models and their checked-in fillers. */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {
    private static Courier courier(long userId, String name) throws Exception {
        return new Courier(new JSONObject().put("user_id", userId).put("name", name));
    }

    @Test
    public void savedModelLoadsBackEqualThroughItsFiller() throws Exception {
        Address address = new Address(new JSONObject("{point_id: 7, address: 'Main St 1', phone: '13812345678', note: '',"
                + " contact_persone: 'Ann', client_order_id: '', required_time_start: '2015-03-10T23:00:00+08:00',"
                + " required_time: '2015-03-11T01:00:00+08:00', taking: '12.5', is_empty_time_start: false}"));

        // No save() precedes this query; the test relies on the JSON constructor having stored the
        // row.
        Address loaded = new Select().from(Address.class).where("pointId = ?", 7).executeSingle();
        assertEquals(address.getId(), loaded.getId());
        assertEquals("Main St 1", loaded.getAddress());
        // Dates and money must come back equal to what the constructor parsed.
        assertEquals(address.getRequiredTimeStart(), loaded.getRequiredTimeStart());
        assertEquals(address.getTaking(), loaded.getTaking());
    }

    @Test
    public void newModelWithATakenUniqueValueReplacesTheRowAndUpdatesByIdAfterwards() throws Exception {
        courier(5, "Ann");
        Courier again = courier(5, "Bob");
        // The second courier with user_id 5 takes the first's row, and its later save() must
        // update by id, leaving one row named "Bob".
        again.save();

        List<Courier> all = new Select().from(Courier.class).execute();
        assertEquals(1, all.size());
        assertEquals(again.getId(), all.get(0).getId());
        assertEquals("Bob", all.get(0).getName());
    }

    @Test
    public void transactionNotMarkedSuccessfulLeavesNothing() throws Exception {
        ActiveAndroid.beginTransaction();
        try {
            courier(5, "Ann");
        } finally {
            // setTransactionSuccessful() was never called, so endTransaction() rolls the insert
            // back.
            ActiveAndroid.endTransaction();
        }
        assertTrue(new Select().from(Courier.class).execute().isEmpty());
    }
}

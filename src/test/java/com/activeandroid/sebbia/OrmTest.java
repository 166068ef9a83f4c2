package com.activeandroid.sebbia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.sebbia.query.Select;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ORM as the app's Application initializes it (Parcel stands in for the app's models for now). */
@RunWith(RobolectricTestRunner.class)
public class OrmTest {
    @Test
    public void savedModelLoadsBackEqualThroughItsFiller() {
        Parcel parcel = new Parcel(7, "box", 1.5);
        parcel.save();

        Parcel loaded = new Select().from(Parcel.class).where("code = ?", 7).executeSingle();
        assertEquals(parcel.getId(), loaded.getId());
        assertEquals("box", loaded.label);
        assertEquals(1.5, loaded.weight, 0);
    }

    @Test
    public void newModelWithATakenUniqueValueReplacesTheRowAndUpdatesByIdAfterwards() {
        new Parcel(7, "box", 1).save();
        Parcel again = new Parcel(7, "bag", 2);
        again.save();
        again.label = "crate";
        again.save();

        List<Parcel> all = new Select().from(Parcel.class).execute();
        assertEquals(1, all.size());
        assertEquals(again.getId(), all.get(0).getId());
        assertEquals("crate", all.get(0).label);
    }

    @Test
    public void transactionNotMarkedSuccessfulLeavesNothing() {
        ActiveAndroid.beginTransaction();
        try {
            new Parcel(7, "box", 1).save();
        } finally {
            ActiveAndroid.endTransaction();
        }
        assertTrue(new Select().from(Parcel.class).execute().isEmpty());
    }
}

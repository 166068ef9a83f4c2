/*
 * Tests of the region choice on first start. A fresh main activity shows the region dialog,
 * pickRow taps the row with the given text, and the tests check either the region saved on the
 * server or the waiting-list flow that ends in closing the app.
 */
package com.zenberel.delivery.client.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.ServerTest;
import com.zenberel.delivery.client.ui.MainActivity;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.delivery.client.ui.utils.KillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegionTest extends ServerTest {

    /** First start: the region dialog lists the server's regions and "not listed"; taps the row. */
    private static MainActivity pickRow(String row) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The dialog appears only after the regions load, so the test polls for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof RegionSelectDialog);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // populateItems turns adapter entries into child views, so getChildAt below finds the
        // rows.
        shadowOf(list).populateItems();
        assertEquals(3, list.getCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString().equals(row)) {
                // Every row whose text matches is tapped; a text that matches none taps nothing.
                shadowOf(list).performItemClick(i);
            }
        }
        idle();
        return main;
    }

    @Test
    public void firstStartPicksTheRegionOnTheServer() throws Exception {
        pickRow("Beijing");
        // Choosing Beijing must make the server's current region id 1.
        await(() -> Api.execute(new Request(Method.SERVER_SETTINGS)).getJson().optLong("current_region_id") == 1);
    }

    @Test
    public void cityNotListedJoinsTheWaitingListAndClosesTheApp() throws Exception {
        MainActivity main = pickRow("My city is not listed");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Choosing "not listed" opens the service screen in waiting-list mode.
        assertEquals(ServiceActivity.ServiceType.CITY_WAITING_LIST.ordinal(), intent.getIntExtra("SERVICE_TYPE", -1));

        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.cityEditText)).setText("Hangzhou");
        click(activity.findViewById(R.id.container), R.id.sendButton);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send button starts a chooser; the mail intent is inside it under EXTRA_INTENT,
        // carrying the typed city as its text.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Hangzhou", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Returning from the mail app shows a dialog. Confirming it starts KillingActivity with
        // CLEAR_TASK, so the whole task is cleared.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent kill = shadowOf(activity).getNextStartedActivity();
        assertEquals(KillingActivity.class.getName(), kill.getComponent().getClassName());
        assertTrue((kill.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

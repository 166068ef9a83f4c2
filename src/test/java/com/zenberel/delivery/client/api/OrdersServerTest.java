package com.zenberel.delivery.client.api;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenberel.delivery.client.model.RecentAddressesList;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Base of the order screens' tests: signed in, with the server's settings loaded as at start. */
public abstract class OrdersServerTest extends ServerTest {

    @Before
    public void signInWithSettings() throws Exception {
        signIn();
        ServerSettings.getInstance().update(true);
        await(() -> ServerSettings.getInstance().getCurrentRegion() != null);
    }

    /** No draft and no recent-addresses answer on its way outlive the test. */
    @After
    public void discardDraft() throws Exception {
        OrderData.discardDraft();
        RecentAddressesList recent = ReflectionHelpers.getStaticField(RecentAddressesList.class, "instance");
        if (recent != null) {
            await(() -> !recent.isUpdateInProgress());
        }
    }

    /** Creates an order on the server with one point per address; returns the server's order. */
    protected static JSONObject createOrder(String matter, String... addresses) throws Exception {
        JSONArray points = new JSONArray();
        for (String address : addresses) {
            points.put(new JSONObject().put("address", address).put("phone", "13900000000").put("latitude", 39.91).put("longitude", 116.41));
        }
        Request request = new Request(Method.CREATE_ORDER);
        request.addPart(new Request.JsonPartDescription(new JSONObject().put("matter", matter).put("points", points).toString()));
        Response response = Api.execute(request);
        assertTrue(response.isSuccess());
        return response.getJson().getJSONObject("order");
    }

    /** Both order lists loaded from the server, as the orders tab loads them. */
    protected static void loadOrderLists() throws Exception {
        for (OrderListType type : OrderListType.values()) {
            OrdersList.getInstance(type).update(true);
            await(() -> !OrdersList.getInstance(type).isUpdateInProgress());
        }
    }

    /** The texts shown by the list's rows, row by row (all rows laid out). */
    protected static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            rows.add(text.toString());
        }
        return rows;
    }

    /** The texts of the visible text views in the tree, each followed by '|'. */
    protected static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}

/*
 * Keeps the messages of one order as an UpdatableList. newInstance loads the rows already stored
 * for that order. An update sends an ORDER_MESSAGES request, and parseAndSave turns the response
 * into saved OrderMessage rows. The parsed list replaces the held one only after every message has
 * been stored. The timing and sending of updates belong to UpdatableList.
 */
package com.zenberel.delivery.client.model.order;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.model.UpdatableList;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The messages of one order, oldest first: the stored ones at once, the server's after update.
 * The server counts them as read once fetched.
 */
public class OrderMessageList extends UpdatableList<OrderMessage> {
    private long orderId;
    private List<OrderMessage> messages;

    public static OrderMessageList newInstance(long orderId) {
        OrderMessageList list = new OrderMessageList();
        list.orderId = orderId;
        // Read synchronously with no orderBy, so the list has content before any update runs.
        list.messages = new Select().from(OrderMessage.class).where("order_id = ?", orderId).execute();
        return list;
    }

    @Override
    protected long getUpdatePeriod() {
        return 0;
    }

    @Override
    protected Request getUpdateRequest() {
        // The order id is the request's single parameter, sent as text under order_id.
        return new Request(Method.ORDER_MESSAGES, null, "order_id", String.valueOf(orderId));
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        List<OrderMessage> result = new ArrayList<>();
        JSONArray array = ParseUtils.objToJSONArray(response.getJson().get("messages"));
        // All inserts share one transaction. If any message fails, endTransaction runs without
        // setTransactionSuccessful, so the rows saved so far are rolled back. The exception also
        // skips the assignment below, so messages keeps its old contents.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < array.length(); i++) {
                result.add(new OrderMessage(array.getJSONObject(i)));
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        // The list is replaced as a whole, so stored messages missing from the response drop out
        // of this list but not out of the table.
        messages = result;
    }

    @Override
    public List<OrderMessage> getItems() {
        return messages;
    }

    public int size() {
        return messages.size();
    }

    @Override
    public boolean isEmpty() {
        return messages.isEmpty();
    }
}

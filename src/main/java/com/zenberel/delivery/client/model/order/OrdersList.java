/*
 * Keeps one cached, paged list of orders for each OrderListType. The list is first loaded from the
 * local database, then refreshed from the server in pages of 20. getInstance builds each list once
 * from stored rows and attaches each order's addresses and courier. performPaging sends the
 * request from getUpdateRequest and passes the response to parseAndSave. On the first page,
 * parseAndSave deletes that type's stored rows and replaces the in-memory list; on later pages it
 * appends.
 */
package com.zenberel.delivery.client.model.order;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.query.Delete;
import com.activeandroid.sebbia.query.Select;
import com.zenberel.delivery.client.api.Api;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.model.Courier;
import com.zenberel.delivery.client.model.PageableModel;
import com.zenberel.delivery.client.ui.utils.ParseUtils;
import com.zenberel.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

@Table(name = "orders_list")
public class OrdersList extends PageableModel<Order> {

    private List<Order> orders = new ArrayList<>();
    private OrderListType orderListType;
    /**
     * Holds one instance per list type; it is created lazily in getInstance and read by getOrder.
     */
    private static HashMap<OrderListType,OrdersList> orderLists;
    private static final int PAGE_SIZE = 20;

    @Override
    protected Request getUpdateRequest() {
        // A forced update restarts at offset 0. Otherwise the next page starts after the orders
        // already held, so 40 loaded orders give offset 40 with count 20.
        int offset = forceUpdate || orders == null ? 0 : orders.size();

        // Only ACTIVE and COMPLETED map to a status category; for any other list type the
        // parameter value stays null.
        String statuses = null;
        if (orderListType == OrderListType.ACTIVE)
            statuses = "undelivered";
        else if (orderListType == OrderListType.COMPLETED)
            statuses = "delivered";
        return new Request(Method.ORDERS, null, "offset", String.valueOf(offset), "count", String.valueOf(PAGE_SIZE), "status_category", statuses);
    }

    @Override
    protected void parseAndSave(Response response) throws JSONException {
        try {
            ActiveAndroid.beginTransaction();
            // The first page replaces this type's stored orders. Because the delete runs inside
            // the transaction, a runtime failure later in the parse rolls it back and the old rows
            // stay.
            if (currentPage == 0)
                new Delete().from(Order.class).where("orderListType = ?", orderListType.getType()).execute();

            JSONArray array = ParseUtils.objToJSONArray(response.getJson().get("orders"));
            List<Order> orderList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                Order order = null;

                // An order that throws while parsing is logged and skipped, so one bad entry does
                // not drop the whole page.
                try {
                    order = new Order(array.getJSONObject(i), orderListType.getType());
                } catch (RuntimeException e) {
                    Log.e("Cannot parse order with json: " + array.getJSONObject(i));
                }

                if (order != null)
                    orderList.add(order);
            }

            if (currentPage == 0) {
                orders = orderList;
            } else {
                // An empty later page ends paging; an empty first page leaves hasMore unchanged.
                if (orderList.size() == 0) {
                    hasMore = false;
                }
                orders.addAll(orderList);
            }
            ActiveAndroid.setTransactionSuccessful();

        } catch (RuntimeException e) {
            // A runtime exception is printed and swallowed here, a JSONException fails the load.
            // Without setTransactionSuccessful, the transaction ends uncommitted.
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public List getItems() {
        return orders;
    }

    /**
     * Synchronized on the class so two callers cannot build two lists for the same type. Rows are
     * selected by their stored orderListType, and a courierId of 0 means no courier lookup is
     * made.
     */
    public static OrdersList getInstance(OrderListType orderListType) {
        synchronized (OrdersList.class) {
            if (orderLists == null) {
                orderLists = new HashMap<>();
            }
            OrdersList ret;
            if (orderLists.get(orderListType) == null) {
                ret = new OrdersList();
                ret.orderListType = orderListType;
                ret.orders = new Select().from(Order.class).where("orderListType = ?", orderListType.getType()).execute();

                for (Order order : ret.getOrders()) {
                    order.setAddresses(new ArrayList<>(Order.OrderAddressConnections.getRelations(Order.OrderAddressConnections.class, order)));

                    if (order.getCourierId() != 0) {
                        Courier courier = new Select().from(Courier.class).where("userId = ?", order.getCourierId()).executeSingle();
                        order.setCourier(courier);
                    }

                }


                orderLists.put(orderListType, ret);
            } else {
                ret = orderLists.get(orderListType);
            }

            return ret;
        }
    }

    /**
     * Searches the ACTIVE list, then the COMPLETED list, and returns null if neither holds the id.
     * Both lists must already have been created through getInstance.
     */
    public static Order getOrder(long id) {
        Order order = orderLists.get(OrderListType.ACTIVE).getOrderById(id);
        if (order == null) {
            order = orderLists.get(OrderListType.COMPLETED).getOrderById(id);
        }
        return order;
    }

    @Override
    protected long getUpdatePeriod() {
        return 0;
    }

    public Order getOrderById(long id) {
        for (Order order : orders) {
            if (order.getOrderId() == id) {
                return order;
            }
        }
        return null;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void addOrder(Order order) {
        orders.add(order);
    }

    private List<Order> getOrders(Set<OrderStatus> orderStatuses) {
        List<Order> result = new ArrayList<>();
        for (Order order : orders) {
            if (orderStatuses.contains(order.getOrderStatus())) {
                result.add(order);
            }
        }
        return result;
    }

    /**
     * Clears only the in-memory list; the stored rows stay until the next first-page load deletes
     * them.
     */
    public void reset() {
        orders.clear();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    protected List<Error> performPaging(@NonNull AsyncTask<Void, Void, List<Error>> task, final int pageToLoad) {
        Response response = Api.execute(getUpdateRequest());

        if (!response.isSuccess()) {
            return response.getErrors();
        } else {
            try {
                parseAndSave(response);
            } catch (JSONException e) {
                Log.e("Error occured while parsing OrderMessage json. ", e);
                return Error.getErrorList(Error.NO_CONNECTION);
            }
            return response.getErrors();
        }
    }

}

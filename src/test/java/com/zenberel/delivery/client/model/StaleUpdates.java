package com.zenberel.delivery.client.model;

import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;

import java.util.Arrays;

/**
 * The shared models outlive a test, but the main looper does not: an update whose answer came
 * after its test ended stays "in progress" and blocks every later update. Before a test, such an
 * update is ended as failed, as if its answer never came.
 */
public class StaleUpdates {

    public static void finish() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        for (UpdatableModel model : Arrays.asList(ServerSettings.getInstance(), manager.getStatistics(), manager.getCurrentUser(),
                OrdersList.getInstance(OrderListType.ACTIVE), OrdersList.getInstance(OrderListType.COMPLETED))) {
            if (model != null && model.isUpdateInProgress()) {
                model.reportUpdateFinish(Error.getErrorList(Error.NO_CONNECTION));
            }
        }
    }
}

package com.zenberel.delivery.client.model;

import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrdersList;

import java.util.Arrays;
import java.util.List;

/**
 * The shared models outlive a test, but the main looper does not: an update whose answer comes
 * after its test ended would stay "in progress" and block every later update.
 */
public class SharedModels {

    private static List<UpdatableModel> all() {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        return Arrays.asList(ServerSettings.getInstance(), manager.getStatistics(), manager.getCurrentUser(),
                OrdersList.getInstance(OrderListType.ACTIVE), OrdersList.getInstance(OrderListType.COMPLETED));
    }

    /** True while an update or a page of one of them is on its way. */
    public static boolean busy() {
        for (UpdatableModel model : all()) {
            if (model != null && (model.isUpdateInProgress() || model instanceof PageableModel && ((PageableModel) model).isPagingInProgress())) {
                return true;
            }
        }
        return false;
    }

    /** Ends a left-over update as failed, as if its answer never came. */
    public static void finishStaleUpdates() {
        for (UpdatableModel model : all()) {
            if (model != null && model.isUpdateInProgress()) {
                model.reportUpdateFinish(Error.getErrorList(Error.NO_CONNECTION));
            }
        }
    }
}

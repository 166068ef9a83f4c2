/*
 * Abstract base for order-creation screens that listen for ServerSettings updates; it declares no
 * members of its own.
 */
package com.zenberel.delivery.client.ui.orders.create;

import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.ui.BaseFragment;

public abstract class BaseNewOrderFragment extends BaseFragment implements UpdatableModel.UpdateListener<ServerSettings> {

}

/*
 * Holds one page of the order-creation flow: its StepType, its OrderType and a StepWatcher that
 * keeps the field values. Widgets are bound through the addFieldWatcher overloads, which all
 * forward to that watcher, and setValue and getValue read and write the same map.
 * getStepsFromOrder rebuilds the whole page list from an existing Order.
 */
package com.zenberel.delivery.client.ui.orders.create.step;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zenberel.delivery.client.model.order.Address;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.model.order.TransportType;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.delivery.client.ui.utils.WeightEditText;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;
import com.zenberel.delivery.client.ui.utils.pickers.Picker;
import com.zenberel.delivery.client.ui.utils.pickers.TitledPicker;

import java.util.ArrayList;
import java.util.List;

public class Step {

    /**
     * Shared by every Step in the process; each constructor call takes the current value and then
     * increments it, so ids start at 0 and are never reset.
     */
    private static int stepIdCounter = 0;

    private StepType stepType;
    private StepWatcher stepWatcher;
    private OrderType orderType;
    private int stepId;

    public Step(StepType stepType, OrderType orderType) {
        this.stepType = stepType;
        this.orderType = orderType;
        stepWatcher = new StepWatcher();
        stepId = stepIdCounter++;
    }

    public StepType getStepType() {
        return stepType;
    }

    /**
     * Binds the inner EditText, so the value recorded is the plain text of that field.
     */
    public void addFieldWatcher(Field field, TitledEditText titledEditText){
        addFieldWatcher(field, titledEditText.getEditText());
    }

    public void addFieldWatcher(Field field, EditText editText) {
        stepWatcher.addFieldWatcher(field, editText);
    }

    public void addFieldWatcher(Field field, WeightEditText editText) {
        stepWatcher.addFieldWatcher(field, editText);
    }

    public void addFieldWatcher(Field field, MaskedEditText editText) {
        stepWatcher.addFieldWatcher(field, editText );
    }

    public void addFieldWatcher(Field field, DatePicker datePicker) {
        stepWatcher.addFieldWatcher(field, datePicker);
    }

    public void addFieldWatcher(Field field, Picker picker){
        stepWatcher.addFieldWatcher(field, picker);
    }

    public void addFieldWatcher(Field field, TitledPicker picker){
        stepWatcher.addFieldWatcher(field, picker);
    }

    public void addFieldWatcher(Field field, CheckBox checkBox) {
        stepWatcher.addFieldWatcher(field, checkBox);
    }

    public StepWatcher getStepWatcher() {
        return stepWatcher;
    }

    public void setValue(Field field, Object value) {
        stepWatcher.setValue(field, value);
    }

    public Object getValue(Field field) {
        return stepWatcher.getValue(field);
    }

    /**
     * Builds one step per address, the first as DEPARTURE and the rest as DESTINATION, then
     * appends one DELIVERY step. Only non-empty strings and non-null enums are stored, so absent
     * fields stay unset and getValue returns null for them. Example: three addresses with COURIER
     * back payment give DEPARTURE, DESTINATION, DESTINATION; the last is dropped and DELIVERY is
     * added, leaving three steps, all switched to STORE.
     */
    public static List<Step> getStepsFromOrder(Order order) {
        List<Step> result = new ArrayList<>();

        // Every step starts as CLIENT; the type is changed only at the end, once the back payment
        // method has been read.
        OrderType defaultOrderType = OrderType.CLIENT;
        OrderType definedOrderType = null;
        for (int i = 0; i < order.getAddresses().size(); i++) {
            Address address = order.getAddresses().get(i);
            Step step = new Step(i == 0 ? StepType.DEPARTURE : StepType.DESTINATION, defaultOrderType);

            String addressStr = address.getAddress();
            // Only the text is kept; the StepAddress built here has latitude and longitude left at
            // 0.0.
            if (!TextUtils.isEmpty(addressStr))
                step.setValue(Field.ADDRESS, new StepAddress(addressStr));

            String phone = address.getPhone();
            if (!TextUtils.isEmpty(phone))
                step.setValue(Field.PHONE, phone);

            String contactPerson = address.getContactPerson();
            if (!TextUtils.isEmpty(contactPerson))
                step.setValue(Field.CONTACT_PERSON, contactPerson);

            String innerNumber = address.getClientOrderId();
            if (!TextUtils.isEmpty(innerNumber))
                step.setValue(Field.INNER_ORDER_NUMBER, innerNumber);

            String comment = address.getNote();
            if (!TextUtils.isEmpty(comment))
                step.setValue(Field.COMMENT, comment);

            result.add(step);
        }

        // With COURIER back payment the last address step is dropped. If the order has no
        // addresses, result is empty here and remove(-1) throws IndexOutOfBoundsException.
        if (order.getBackPaymentMethod() != null && order.getBackPaymentMethod().equals(BackPaymentMethod.COURIER)) {
            result.remove(result.size() - 1);
        }

        Step deliveryStep = new Step(StepType.DELIVERY, defaultOrderType);

        String matter = order.getMatter();
        if (!TextUtils.isEmpty(matter))
            deliveryStep.setValue(Field.MATTER, matter);

        BackPaymentMethod backPaymentMethod = order.getBackPaymentMethod();
        if (backPaymentMethod != null) {
            deliveryStep.setValue(Field.BACKPAYMENT_TYPE, backPaymentMethod);
            // Any non-null back payment method, not only COURIER, marks the whole order as STORE.
            definedOrderType = OrderType.STORE;
        }

        TransportType transportType = order.getTransportType();
        if (transportType != null)
            deliveryStep.setValue(Field.TRANSPORT_TYPE, transportType);

        String backPaymentDetails = order.getBackpaymentDetails();
        if (!TextUtils.isEmpty(backPaymentDetails))
            deliveryStep.setValue(Field.BACKPAYMENT_DETAILS, backPaymentDetails);

        result.add(deliveryStep);

        // Runs after the delivery step is added, so the delivery step becomes STORE as well as the
        // address steps.
        if (definedOrderType != null) {
            for (Step step : result)
                step.setOrderType(OrderType.STORE);
        }

        return result;
    }

    public int getStepId() {
        return stepId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

}

/*
 * Gathers the multi-step order form into a draft held in the static orderData field and turns it
 * into the JSON body for creating an order. getOrderJson expects the steps to end with a DELIVERY
 * step that holds order-wide options, preceded by at least two DEPARTURE or DESTINATION steps that
 * each become one entry in the points array. Transport, weight, back payment and matter come from
 * the delivery step, while address, phone, time window, note, contact and taking come from each
 * address step. Arrival times are converted to the current region's offset, and a courier back
 * payment appends a return point copied from the first point.
 */
package com.zenberel.delivery.client.model.order;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.PhoneNumberUtils;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.ServerSettings;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.delivery.client.ui.orders.create.step.StepType;
import com.zenberel.delivery.client.ui.utils.pickers.TimePicker;
import com.zenberel.delivery.client.ui.utils.pickers.WeightPicker;
import com.zenberel.utils.Log;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderData {

    /**
     * The single shared draft of the order being created; discardDraft resets it to null, so code
     * that reads it must handle a missing draft.
     */
    public static OrderData orderData = null;

    /**
     * Prints ISO-8601 date-times with the zone offset and without milliseconds, and is used for
     * every required_time and required_time_start value.
     */
    private static DateTimeFormatter formatter = ISODateTimeFormat.dateTimeNoMillis();

    private List<Step> steps;

    private String verificationCode;

    private String clientPhoneNumber;

    private String stripeToken;

    public static void discardDraft() {
        orderData = null;
    }

    public String getStripeToken() {
        return stripeToken;
    }

    public void setStripeToken(String stripeToken) {
        this.stripeToken = stripeToken;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getClientPhoneNumber() {
        return clientPhoneNumber;
    }

    public void setClientPhoneNumber(String clientPhoneNumber) {
        this.clientPhoneNumber = clientPhoneNumber;
    }

    public static JSONObject getOrderJson(OrderData orderData) throws JSONException {

        JSONObject result = new JSONObject();
        List<Step> steps = orderData.getSteps();

        // The last step must be DELIVERY and there must be at least three steps, that is at least
        // two address steps before it; anything else is rejected with a RuntimeException.
        if (!steps.get(steps.size() - 1).getStepType().equals(StepType.DELIVERY) || steps.size() < 3) {
            throw new RuntimeException("steps order is incorrect");
        }

        Step deliveryStep = steps.get(steps.size() - 1);

        // Всегда мгновенный заказ
        result.put("is_timed", false);

        // Insurance is sent as text and is skipped when null or empty.
        Object insurance = deliveryStep.getValue(Field.INSURANCE);
        if (insurance != null && !TextUtils.isEmpty(insurance.toString())) {
            result.put("insurance", insurance.toString());
        }

        TransportType transportType = (TransportType) deliveryStep.getValue(Field.TRANSPORT_TYPE);
        if (transportType != null) {
            result.put("require_car", transportType.getLabel());

            Object totalWeight = null;
            // A truck takes its weight from the free-text manual field and other transport types
            // take it from the weight picker; with no transport type, neither require_car nor
            // total_weight is sent.
            if (transportType.equals(TransportType.TRUCK)) {
                totalWeight = deliveryStep.getValue(Field.WEIGHT_MANUAL);
            } else {
                totalWeight = deliveryStep.getValue(Field.WEIGHT);
            }
            if (totalWeight != null) {
                // Manual weight text is converted with Float.valueOf, and its
                // NumberFormatException is not caught here, so it reaches the caller.
                if (totalWeight instanceof String && !TextUtils.isEmpty(totalWeight.toString())) {
                    result.put("total_weight", Float.valueOf((String)totalWeight));
                }
                else if (totalWeight instanceof WeightPicker.Weight) {
                    int weight = ((WeightPicker.Weight) totalWeight).getWeight();
                    // Picker weights above 1 are sent one lower, so 5 becomes 4, while 1 stays 1.
                    if (weight > 1) weight --;
                    result.put("total_weight", weight);
                }
            }
        }

        BackPaymentMethod backpaymentMethod = (BackPaymentMethod)deliveryStep.getValue(Field.BACKPAYMENT_TYPE);
        // With no method chosen, the server still gets backpayment_method set to "none".
        if (backpaymentMethod != null) {
            result.put("backpayment_method", backpaymentMethod.getLabel());
        } else {
            result.put("backpayment_method", "none");
        }

        Object backpaymentDetails = deliveryStep.getValue(Field.BACKPAYMENT_DETAILS);
        // Details are sent only together with a chosen method, so details left over with no method
        // are dropped.
        if (backpaymentMethod != null && backpaymentDetails != null ) {
            result.put("backpayment_details", backpaymentDetails);
        }

        Object matter = deliveryStep.getValue(Field.MATTER);
        if (matter != null) {
            result.put("matter", matter);
        }

        JSONArray points = new JSONArray();

        // Every step except the final delivery step becomes one point, in list order, and must be
        // a DEPARTURE or DESTINATION step.
        for (int i = 0; i < steps.size() - 1; i++) {
            Step addressStep = steps.get(i);

            if (!addressStep.getStepType().equals(StepType.DESTINATION) && !addressStep.getStepType().equals(StepType.DEPARTURE)) {
                throw new RuntimeException("steps order is incorrect");
            }

            JSONObject point = new JSONObject();

            Object address = addressStep.getValue(Field.ADDRESS);
            if (address instanceof StepAddress) {
                StepAddress stepAddress = (StepAddress) address;
                point.put("address", stepAddress.getAddressText());

                // A coordinate of exactly 0.0 is treated as unknown and left out, so a point with
                // a real zero latitude or longitude sends only the other one.
                if (stepAddress.getLatitude() != 0.0d) {
                    point.put("latitude", stepAddress.getLatitude());
                }

                if (stepAddress.getLongitude() != 0.0d) {
                    point.put("longitude", stepAddress.getLongitude());
                }
            } else if (address instanceof String) {
                point.put("address", address);
            }

            Object phone = addressStep.getValue(Field.PHONE);
            PhoneNumberUtils phoneUtils = LocaleFactory.getInstance().getPhoneNumberUtils();
            if (phone != null) {
                // The phone may come as a plain String or as an edit text's
                // SpannableStringBuilder; both are converted to server form, and any other type is
                // ignored.
                if (phone instanceof String && !TextUtils.isEmpty((String)phone)) {
                    point.put("phone", phoneUtils.toServerForm((String)phone));
                }
                if (phone instanceof SpannableStringBuilder) {
                    point.put("phone", phoneUtils.toServerForm(phone.toString()));
                }
            }

            DateTime startDateTime = null;
            DateTime endDateTime = null;

            // Times are sent only when a date is set, and each time picker counts on its own, so a
            // point can have a start without an end or an end without a start.
            LocalDate date = (LocalDate)addressStep.getValue(Field.ADDRESS_ARRIVE_DATE);
            if (date != null) {
                TimePicker.Time startTime = (TimePicker.Time)addressStep.getValue(Field.ADDRESS_ARRIVE_TIME_SINCE);
                TimePicker.Time endTime = (TimePicker.Time)addressStep.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL);

                if (startTime != null && startTime.getTime()!= null) {
                    // Starts from now to get a DateTime in the device's default zone, then sets
                    // the picked date and wall time; withZone keeps that instant and shows it in
                    // the region's offset. For example, 10:00 picked on a device at UTC+3, with a
                    // region offset of one hour, prints as 08:00+01:00.
                    startDateTime = new DateTime();
                    startDateTime = startDateTime.withDate(date);
                    startDateTime = startDateTime.withTime(startTime.getTime());
                    startDateTime = startDateTime.withZone(DateTimeZone.forOffsetMillis((int) ServerSettings.getInstance().getCurrentRegion().getTimezoneOffset()));
                }

                if (endTime != null && endTime.getTime() != null) {
                    endDateTime = new DateTime();
                    endDateTime = endDateTime.withDate(date);
                    endDateTime = endDateTime.withTime(endTime.getTime());
                    endDateTime = endDateTime.withZone(DateTimeZone.forOffsetMillis((int) ServerSettings.getInstance().getCurrentRegion().getTimezoneOffset()));
                }
            }

            if (startDateTime != null) {
                point.put("required_time_start", formatter.print(startDateTime));
            }

            if (endDateTime != null) {
                point.put("required_time", formatter.print(endDateTime));
            }

            Object note = addressStep.getValue(Field.COMMENT);
            if (note != null && !TextUtils.isEmpty(note.toString())) {
                point.put("note", note.toString());
            }

            Object contactPerson = addressStep.getValue(Field.CONTACT_PERSON);
            if (contactPerson != null && !TextUtils.isEmpty(contactPerson.toString())) {
                point.put("contact_persone", contactPerson.toString());
            }

            Object addressEarnings = addressStep.getValue(Field.ADDRESS_EARNINGS);
            if (addressEarnings != null && !TextUtils.isEmpty(addressEarnings.toString())) {
                // A taking value that is not a number is logged and left out, and the order is
                // still built without it.
                try {
                    point.put("taking", Float.valueOf(addressEarnings.toString()));
                } catch (Exception e) {
                    Log.e("error while parsing address taking value ", e);
                }
            }

            Object  clientOrderId = addressStep.getValue(Field.INNER_ORDER_NUMBER);
            if (clientOrderId != null && !TextUtils.isEmpty(clientOrderId.toString())) {
                // The client order number is put as the original object, not as its string form.
                point.put("client_order_id", clientOrderId);
            }

            points.put(point);
        }

        // if backpayment - add point
        if (deliveryStep.getValue(Field.BACKPAYMENT_TYPE) != null && deliveryStep.getValue(Field.BACKPAYMENT_TYPE).equals(BackPaymentMethod.COURIER)) {

            // Only a COURIER back payment gets a return point; its deadline comes from the
            // until-time of the last address step, the one just before delivery.
            Step lastStep = steps.get(steps.size()-2);

            JSONObject firstPoint = points.getJSONObject(0);

            DateTime endDateTime = null;

            LocalDate date = (LocalDate) lastStep.getValue(Field.ADDRESS_ARRIVE_DATE);
            if (date != null) {
                TimePicker.Time endTime = (TimePicker.Time) lastStep.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL);

                if (endTime != null && endTime.getTime() != null) {
                    endDateTime = new DateTime();
                    endDateTime = endDateTime.withDate(date);
                    endDateTime = endDateTime.withTime(endTime.getTime());
                    endDateTime = endDateTime.withZone(DateTimeZone.forOffsetMillis((int) ServerSettings.getInstance().getCurrentRegion().getTimezoneOffset()));
                }
            }

            if (endDateTime != null) {
                // The return deadline is 90 minutes after that until-time, so 18:00 gives 19:30;
                // without a date or an until-time, no return point is added.
                DateTime delayed = endDateTime.plusMinutes(90);
                // Going through toString makes an independent copy of the first point, so setting
                // required_time leaves the original alone; the copy keeps the first point's
                // address, phone and any required_time_start.
                JSONObject returnPoint = new JSONObject(firstPoint.toString());
                returnPoint.put("required_time", formatter.print(delayed));
                points.put(returnPoint);
            }
        }

        result.put("points", points);

        // The Stripe token is added only when it is non-empty.
        if (!TextUtils.isEmpty(orderData.getStripeToken())) {
            result.put("stripe_token", orderData.getStripeToken());
        }

        // The client phone is sent only for an order placed with no logged-in user, and only if a
        // phone was entered.
        if (AuthorizationManager.getInstance().getCurrentUser() == null && !TextUtils.isEmpty(orderData.getClientPhoneNumber())) {
            result.put("client_phone", orderData.getClientPhoneNumber());
        }

        return result;
    }
}

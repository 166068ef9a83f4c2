/*
 * Holds one delivery point of an order as a row in the addresses table. It is built either empty,
 * for the ORM to fill, or from a server JSON object that is parsed and then saved at once. The
 * JSON keys differ from the column names, for example required_time fills requiredTimeEnd, and the
 * column names must stay in step with the model filler. No setters are offered.
 */
package com.zenberel.delivery.client.model.order;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "addresses")
public class Address extends Model {
    /**
     * The unique constraint with REPLACE means saving a second Address with the same pointId
     * replaces the stored row instead of adding one.
     */
    @Column(name = "pointId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    long pointId;

    @Column(name = "address")
    String address;

    @Column(name = "phone")
    String phone;

    @Column(name = "requiredTimeStart")
    DateTime requiredTimeStart;

    @Column(name = "requiredTimeEnd")
    DateTime requiredTimeEnd;

    @Column(name = "note")
    String note;

    @Column(name = "contactPerson")
    String contactPerson;

    @Column(name = "clientOrderId")
    String clientOrderId;

    @Column(name = "taking")
    Money taking;

    @Column(name = "isEmptyTimeStart")
    boolean emptyTimeStart;

    public Address() {
    }

    /**
     * A JSONException during parsing is only printed, so the object keeps whatever fields were set
     * before the failure and, because save comes last, nothing is written.
     */
    public Address(JSONObject json) {
        try {
            parseAndSave(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseAndSave(JSONObject json) throws JSONException {
        // JSONObject.get throws on a missing key, so every key read with get must be present;
        // taking is the one key checked before it is read.
        pointId = ParseUtils.objToLong(json.get("point_id"));
        address = ParseUtils.objToStr(json.get("address"));
        phone = ParseUtils.objToStr(json.get("phone"));
        note = ParseUtils.objToStr(json.get("note"));
        contactPerson = ParseUtils.objToStr(json.get("contact_persone"));
        clientOrderId = ParseUtils.objToStr(json.get("client_order_id"));

        requiredTimeStart = DateTime.parse(ParseUtils.objToStr(json.get("required_time_start")));
        requiredTimeEnd = DateTime.parse(ParseUtils.objToStr(json.get("required_time")));

        clientOrderId = ParseUtils.objToStr(json.get("client_order_id"));

        // isNull is true both for an absent key and for a JSON null, so taking stays null in
        // either case.
        if (!json.isNull("taking")) {
            taking = MoneyFactory.createMoney(ParseUtils.objToStr(json.get("taking")));
        }

        emptyTimeStart = ParseUtils.objToBoolean(json.get("is_empty_time_start"));

        // A successful parse always persists, replacing any stored row with the same pointId.
        save();
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public DateTime getRequiredTimeStart() {
        return requiredTimeStart;
    }

    public DateTime getRequiredTimeEnd() {
        return requiredTimeEnd;
    }

    public String getNote() {
        return note;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public Money getTaking() {
        return taking;
    }

    public boolean isEmptyTimeStart() {
        return emptyTimeStart;
    }
}

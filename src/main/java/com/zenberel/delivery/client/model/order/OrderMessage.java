/*
 * Persists one order message as a row of the order_messages table. The JSON constructor fills
 * every column from the server's fields and saves the row at once. The public no-argument
 * constructor lets the ORM build instances when it reads rows back. Only the date and the text are
 * exposed.
 */
package com.zenberel.delivery.client.model.order;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message about an order, from the service to the user. One stored row per messageId.
 */
@Table(name = "order_messages")
public class OrderMessage extends Model {
    /**
     * A message received again replaces its earlier row instead of failing the insert, so fetching
     * the same messages twice does not duplicate them.
     */
    @Column(name = "messageId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    long messageId;

    @Column(name = "order_id")
    long orderId;

    @Column(name = "order_name")
    String orderName;

    @Column(name = "sender")
    String sender;

    @Column(name = "receiver")
    String receiver;

    @Column(name = "to_id")
    long toId;

    @Column(name = "is_read")
    boolean isRead;

    @Column(name = "date")
    DateTime date;

    @Column(name = "message")
    String message;

    public OrderMessage() {
    }

    /** Reads and saves the message. */
    OrderMessage(JSONObject json) throws JSONException {
        // json.get throws JSONException for any absent key, so every key read here must be
        // present, and a throw ends the constructor before save().
        messageId = ParseUtils.objToLong(json.get("message_id"));
        orderId = ParseUtils.objToLong(json.get("order_id"));
        orderName = ParseUtils.objToStr(json.get("order_name"));
        sender = ParseUtils.objToStr(json.get("sender"));
        receiver = ParseUtils.objToStr(json.get("receiver"));
        toId = ParseUtils.objToLong(json.get("to_id"));
        isRead = ParseUtils.objToBoolean(json.get("is_read"));
        // The date arrives as ISO text, and text that DateTime.parse rejects throws before the row
        // is saved.
        date = DateTime.parse(ParseUtils.objToStr(json.get("date")));
        message = ParseUtils.objToStr(json.get("message"));
        // Each parsed message is stored as soon as it is built, inside whatever transaction the
        // caller has open.
        save();
    }

    public DateTime getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }
}

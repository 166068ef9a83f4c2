/*
 * Moves an OrderMessage's persisted fields between SQLite and the object. loadFromCursor reads a
 * query row, fillContentValues builds a ContentValues map, and bindStatement binds values to a
 * prepared statement through a name-to-index map. Each method calls superModelFiller first when
 * one exists, so a parent model's columns are handled before these. Column names such as is_read,
 * to_id and order_id must match those declared on OrderMessage, and the date goes through
 * ModelHelper's serializable handling.
 */
package com.zenberel.delivery.client.model.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.internal.ModelFiller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OrderMessage$$ActiveAndroidModelFiller extends ModelFiller {
	
    @Override
    public void loadFromCursor(Model genericModel, Cursor cursor) {
    	if(superModelFiller != null) superModelFiller.loadFromCursor(genericModel, cursor);
        // Looking columns up by name makes the row's column order irrelevant; a name the query did
        // not return gives index -1.
        List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        final com.zenberel.delivery.client.model.order.OrderMessage model = (com.zenberel.delivery.client.model.order.OrderMessage)genericModel;
        model.receiver = cursor.getString(columnsOrdered.indexOf("receiver"));
        // is_read is stored as an integer, and any non-zero value reads as true.
        model.isRead = (cursor.getInt(columnsOrdered.indexOf("is_read")) != 0);
        model.toId = cursor.getLong(columnsOrdered.indexOf("to_id"));
        // The date is read only when ModelHelper has a serializer for DateTime; otherwise it is
        // reset to null.
        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        	model.date = (org.joda.time.DateTime) com.activeandroid.sebbia.internal.ModelHelper.getSerializable(cursor, org.joda.time.DateTime.class, columnsOrdered.indexOf("date"));
        } else model.date = null;
        model.sender = cursor.getString(columnsOrdered.indexOf("sender"));
        model.message = cursor.getString(columnsOrdered.indexOf("message"));
        model.orderId = cursor.getLong(columnsOrdered.indexOf("order_id"));
        model.orderName = cursor.getString(columnsOrdered.indexOf("order_name"));
        model.messageId = cursor.getLong(columnsOrdered.indexOf("messageId"));
    }

    @Override
    public void fillContentValues(Model genericModel, ContentValues contentValues) {
    	if(superModelFiller != null) superModelFiller.fillContentValues(genericModel, contentValues);
        final com.zenberel.delivery.client.model.order.OrderMessage model = (com.zenberel.delivery.client.model.order.OrderMessage)genericModel;
        // A null string is stored as SQL NULL, so updating a row clears that column rather than
        // keeping its old text.
        if(model.receiver != null) {
    	    	contentValues.put("receiver", model.receiver.toString());
    	    }
    	    else contentValues.putNull("receiver");
    	// The Boolean is kept by SQLite as 1 or 0, the form that loadFromCursor decodes.
    	contentValues.put("is_read", model.isRead);
    	contentValues.put("to_id", model.toId);
    	    // A null date and a missing DateTime serializer both end as an explicit NULL.
    	    if(model.date != null) {
    	        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
    	        	com.activeandroid.sebbia.internal.ModelHelper.setSerializable(contentValues, org.joda.time.DateTime.class, model.date, "date");
    	        }
    	        else contentValues.putNull("date");
    	    } else contentValues.putNull("date");
    	    if(model.sender != null) {
    	    	contentValues.put("sender", model.sender.toString());
    	    }
    	    else contentValues.putNull("sender");
    	    if(model.message != null) {
    	    	contentValues.put("message", model.message.toString());
    	    }
    	    else contentValues.putNull("message");
    	contentValues.put("order_id", model.orderId);
    	    if(model.orderName != null) {
    	    	contentValues.put("order_name", model.orderName.toString());
    	    }
    	    else contentValues.putNull("order_name");
    	// The primitive ids to_id, order_id and messageId have no null case and are always
    	// written.
    	contentValues.put("messageId", model.messageId);
    }

    @Override
    public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
    	if(superModelFiller != null) superModelFiller.bindStatement(genericModel, statement, columns);
        final com.zenberel.delivery.client.model.order.OrderMessage model = (com.zenberel.delivery.client.model.order.OrderMessage)genericModel;
        // Null object fields are skipped here rather than bound to NULL, unlike in
        // fillContentValues.
        if(model.receiver != null) {
        	statement.bindString(columns.get("receiver"), model.receiver.toString());
        }
        // Booleans bind as 1L or 0L, matching the integer encoding that loadFromCursor reads back.
        statement.bindLong(columns.get("is_read"), model.isRead ? 1L : 0L);
        statement.bindLong(columns.get("to_id"), model.toId);
        if(model.date != null) {
        	if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        		com.activeandroid.sebbia.internal.ModelHelper.setSerializable(statement, columns, org.joda.time.DateTime.class, model.date, "date");
        	}
        }
        if(model.sender != null) {
        	statement.bindString(columns.get("sender"), model.sender.toString());
        }
        if(model.message != null) {
        	statement.bindString(columns.get("message"), model.message.toString());
        }
        statement.bindLong(columns.get("order_id"), model.orderId);
        if(model.orderName != null) {
        	statement.bindString(columns.get("order_name"), model.orderName.toString());
        }
        // columns must contain every name bound here, since each bind index comes from a lookup by
        // name.
        statement.bindLong(columns.get("messageId"), model.messageId);
    }

	
}

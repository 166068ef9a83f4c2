/*
 * Moves an Address's persisted fields between SQLite and the object in three directions.
 * loadFromCursor reads a query row into the fields, fillContentValues writes them into a
 * ContentValues map, and bindStatement binds them to a prepared statement by column index. Each
 * method first hands the model to superModelFiller when one is set, so a parent model's columns
 * are handled before these. Column names here must match the @Column names on Address, and Money
 * and DateTime values go through ModelHelper's serializable handling rather than a plain column
 * type.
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

public class Address$$ActiveAndroidModelFiller extends ModelFiller {
	
    @Override
    public void loadFromCursor(Model genericModel, Cursor cursor) {
    	// The parent filler runs first on the same cursor, so inherited columns are filled before
    	// this class's own.
    	if(superModelFiller != null) superModelFiller.loadFromCursor(genericModel, cursor);
        // Columns are looked up by name instead of fixed position, so the cursor's column order
        // does not matter; indexOf gives -1 for a name the query did not return.
        List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
        final com.zenberel.delivery.client.model.order.Address model = (com.zenberel.delivery.client.model.order.Address)genericModel;
        // The boolean is kept as an integer column; any non-zero value reads as true and zero as
        // false.
        model.emptyTimeStart = (cursor.getInt(columnsOrdered.indexOf("isEmptyTimeStart")) != 0);
        // Money is read only if ModelHelper reports a serializer for it; otherwise taking is set
        // to null rather than left at its previous value.
        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(com.zenberel.delivery.client.localization.money.Money.class)) {
        	model.taking = (com.zenberel.delivery.client.localization.money.Money) com.activeandroid.sebbia.internal.ModelHelper.getSerializable(cursor, com.zenberel.delivery.client.localization.money.Money.class, columnsOrdered.indexOf("taking"));
        } else model.taking = null;
        model.phone = cursor.getString(columnsOrdered.indexOf("phone"));
        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        	model.requiredTimeEnd = (org.joda.time.DateTime) com.activeandroid.sebbia.internal.ModelHelper.getSerializable(cursor, org.joda.time.DateTime.class, columnsOrdered.indexOf("requiredTimeEnd"));
        } else model.requiredTimeEnd = null;
        model.address = cursor.getString(columnsOrdered.indexOf("address"));
        model.contactPerson = cursor.getString(columnsOrdered.indexOf("contactPerson"));
        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        	model.requiredTimeStart = (org.joda.time.DateTime) com.activeandroid.sebbia.internal.ModelHelper.getSerializable(cursor, org.joda.time.DateTime.class, columnsOrdered.indexOf("requiredTimeStart"));
        } else model.requiredTimeStart = null;
        model.clientOrderId = cursor.getString(columnsOrdered.indexOf("clientOrderId"));
        model.note = cursor.getString(columnsOrdered.indexOf("note"));
        // pointId is the unique key that Address declares with REPLACE on conflict.
        model.pointId = cursor.getLong(columnsOrdered.indexOf("pointId"));
    }

    @Override
    public void fillContentValues(Model genericModel, ContentValues contentValues) {
    	if(superModelFiller != null) superModelFiller.fillContentValues(genericModel, contentValues);
        final com.zenberel.delivery.client.model.order.Address model = (com.zenberel.delivery.client.model.order.Address)genericModel;
        // ContentValues takes the boolean directly, and SQLite keeps it as 1 or 0, the same
        // integer form loadFromCursor decodes.
        contentValues.put("isEmptyTimeStart", model.emptyTimeStart);
        // A null object and an unserializable type both end as an explicit SQL NULL, so an update
        // clears the column instead of keeping the old value.
        if(model.taking != null) {
    	        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(com.zenberel.delivery.client.localization.money.Money.class)) {
    	        	com.activeandroid.sebbia.internal.ModelHelper.setSerializable(contentValues, com.zenberel.delivery.client.localization.money.Money.class, model.taking, "taking");
    	        }
    	        else contentValues.putNull("taking");
    	    } else contentValues.putNull("taking");
    	    // Strings are written as they are, and a null string is stored as NULL rather than as
    	    // empty text.
    	    if(model.phone != null) {
    	    	contentValues.put("phone", model.phone.toString());
    	    }
    	    else contentValues.putNull("phone");
    	    if(model.requiredTimeEnd != null) {
    	        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
    	        	com.activeandroid.sebbia.internal.ModelHelper.setSerializable(contentValues, org.joda.time.DateTime.class, model.requiredTimeEnd, "requiredTimeEnd");
    	        }
    	        else contentValues.putNull("requiredTimeEnd");
    	    } else contentValues.putNull("requiredTimeEnd");
    	    if(model.address != null) {
    	    	contentValues.put("address", model.address.toString());
    	    }
    	    else contentValues.putNull("address");
    	    if(model.contactPerson != null) {
    	    	contentValues.put("contactPerson", model.contactPerson.toString());
    	    }
    	    else contentValues.putNull("contactPerson");
    	    if(model.requiredTimeStart != null) {
    	        if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
    	        	com.activeandroid.sebbia.internal.ModelHelper.setSerializable(contentValues, org.joda.time.DateTime.class, model.requiredTimeStart, "requiredTimeStart");
    	        }
    	        else contentValues.putNull("requiredTimeStart");
    	    } else contentValues.putNull("requiredTimeStart");
    	    if(model.clientOrderId != null) {
    	    	contentValues.put("clientOrderId", model.clientOrderId.toString());
    	    }
    	    else contentValues.putNull("clientOrderId");
    	    if(model.note != null) {
    	    	contentValues.put("note", model.note.toString());
    	    }
    	    else contentValues.putNull("note");
    	// Primitive fields have no null case and are always written.
    	contentValues.put("pointId", model.pointId);
    }

    @Override
    public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
    	if(superModelFiller != null) superModelFiller.bindStatement(genericModel, statement, columns);
        final com.zenberel.delivery.client.model.order.Address model = (com.zenberel.delivery.client.model.order.Address)genericModel;
        // Booleans bind as 1L or 0L, the same encoding loadFromCursor decodes.
        statement.bindLong(columns.get("isEmptyTimeStart"), model.emptyTimeStart ? 1L : 0L);
        // Unlike fillContentValues, a null or unserializable value binds nothing here, leaving
        // that parameter slot as the statement already has it.
        if(model.taking != null) {
        	if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(com.zenberel.delivery.client.localization.money.Money.class)) {
        		com.activeandroid.sebbia.internal.ModelHelper.setSerializable(statement, columns, com.zenberel.delivery.client.localization.money.Money.class, model.taking, "taking");
        	}
        }
        if(model.phone != null) {
        	statement.bindString(columns.get("phone"), model.phone.toString());
        }
        if(model.requiredTimeEnd != null) {
        	if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        		com.activeandroid.sebbia.internal.ModelHelper.setSerializable(statement, columns, org.joda.time.DateTime.class, model.requiredTimeEnd, "requiredTimeEnd");
        	}
        }
        if(model.address != null) {
        	statement.bindString(columns.get("address"), model.address.toString());
        }
        if(model.contactPerson != null) {
        	statement.bindString(columns.get("contactPerson"), model.contactPerson.toString());
        }
        if(model.requiredTimeStart != null) {
        	if(com.activeandroid.sebbia.internal.ModelHelper.isSerializable(org.joda.time.DateTime.class)) {
        		com.activeandroid.sebbia.internal.ModelHelper.setSerializable(statement, columns, org.joda.time.DateTime.class, model.requiredTimeStart, "requiredTimeStart");
        	}
        }
        if(model.clientOrderId != null) {
        	statement.bindString(columns.get("clientOrderId"), model.clientOrderId.toString());
        }
        if(model.note != null) {
        	statement.bindString(columns.get("note"), model.note.toString());
        }
        // columns maps each column name to its bind index and must hold every name bound here;
        // pointId is bound unconditionally because a long cannot be null.
        statement.bindLong(columns.get("pointId"), model.pointId);
    }

	
}

/*
 * Maps a ServerSettings object to and from its server_settings row. loadFromCursor copies the
 * named columns of a cursor row into the fields. fillContentValues turns the fields into
 * ContentValues. bindStatement binds them into a prepared SQLiteStatement, using the
 * column-to-index map it receives. Each method first hands the model to superModelFiller when one
 * is set, so inherited columns are handled before this class's own. Two distinct price pairs
 * exist: the Long columns pickupPrice and dropoffPrice, and the Double columns pickup_price and
 * dropOff_price.
 */
package com.zenberel.delivery.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.internal.ModelFiller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ServerSettings$$ActiveAndroidModelFiller extends ModelFiller {

	@Override
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if(superModelFiller != null)
			superModelFiller.loadFromCursor(genericModel, cursor);
		
		// Columns are looked up by name in the cursor's column list, so the order of columns in
		// the row does not matter; a name absent from the cursor gives index -1.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		ServerSettings model = (ServerSettings) genericModel;
		model.pickupPrice = cursor.getLong(columnsOrdered.indexOf("pickupPrice"));
		model.phoneNumberFullLength = cursor.getInt(columnsOrdered.indexOf("phoneNumberFullLength"));
		model.currentRegionId = cursor.getLong(columnsOrdered.indexOf("currentRegionId"));
		// The Double field dropOffPrice comes from the column dropOff_price, not from
		// dropoffPrice, which fills the separate Long field dropoffPrice.
		model.dropOffPrice = cursor.getDouble(columnsOrdered.indexOf("dropOff_price"));
		model.phoneNumberRequiredPrefix = cursor.getString(columnsOrdered.indexOf("phoneNumberRequiredPrefix"));
		model.dropoffPrice = cursor.getLong(columnsOrdered.indexOf("dropoffPrice"));
		model.pickUpPrice = cursor.getDouble(columnsOrdered.indexOf("pickup_price"));
		model.appMinVersion = cursor.getDouble(columnsOrdered.indexOf("appMinVersion"));
		model.phoneNumberLocalPrefix = cursor.getString(columnsOrdered.indexOf("phoneNumberLocalPrefix"));
	}
 
	@Override
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if(superModelFiller != null)
			superModelFiller.fillContentValues(genericModel, contentValues);
		
		ServerSettings model = (ServerSettings) genericModel;
		// Boxed fields are checked for null and written with putNull, so a missing value is stored
		// as SQL NULL instead of failing on unboxing; the int and long fields need no check.
		if(model.pickupPrice != null) {
			contentValues.put("pickupPrice", model.pickupPrice);
		} else {
			contentValues.putNull("pickupPrice");
		}
		contentValues.put("phoneNumberFullLength", model.phoneNumberFullLength);
		contentValues.put("currentRegionId", model.currentRegionId);
		if(model.dropOffPrice != null) {
			contentValues.put("dropOff_price", model.dropOffPrice);
		} else {
			contentValues.putNull("dropOff_price");
		}
		if(model.phoneNumberRequiredPrefix != null) {
			contentValues.put("phoneNumberRequiredPrefix", model.phoneNumberRequiredPrefix.toString());
		} else {
			contentValues.putNull("phoneNumberRequiredPrefix");
		}
		if(model.dropoffPrice != null) {
			contentValues.put("dropoffPrice", model.dropoffPrice);
		} else {
			contentValues.putNull("dropoffPrice");
		}
		if(model.pickUpPrice != null) {
			contentValues.put("pickup_price", model.pickUpPrice);
		} else {
			contentValues.putNull("pickup_price");
		}
		if(model.appMinVersion != null) {
			contentValues.put("appMinVersion", model.appMinVersion);
		} else {
			contentValues.putNull("appMinVersion");
		}
		if(model.phoneNumberLocalPrefix != null) {
			contentValues.put("phoneNumberLocalPrefix", model.phoneNumberLocalPrefix.toString());
		} else {
			contentValues.putNull("phoneNumberLocalPrefix");
		}
	}
	
	@Override
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
		if(superModelFiller != null)
			superModelFiller.bindStatement(genericModel, statement, columns);
			
		ServerSettings model = (ServerSettings) genericModel;
		// Unlike fillContentValues, a null field is simply not bound here. columns must hold an
		// index for every name that is bound, or unboxing its Integer throws NullPointerException.
		if(model.pickupPrice != null) {
			statement.bindLong(columns.get("pickupPrice"), model.pickupPrice);
		}
		// The int is widened to long because SQLiteStatement binds integer values only through
		// bindLong.
		statement.bindLong(columns.get("phoneNumberFullLength"), model.phoneNumberFullLength);
		statement.bindLong(columns.get("currentRegionId"), model.currentRegionId);
		if(model.dropOffPrice != null) {
			statement.bindDouble(columns.get("dropOff_price"), model.dropOffPrice);
		}
		if(model.phoneNumberRequiredPrefix != null) {
			statement.bindString(columns.get("phoneNumberRequiredPrefix"), model.phoneNumberRequiredPrefix.toString());
		}
		if(model.dropoffPrice != null) {
			statement.bindLong(columns.get("dropoffPrice"), model.dropoffPrice);
		}
		if(model.pickUpPrice != null) {
			statement.bindDouble(columns.get("pickup_price"), model.pickUpPrice);
		}
		if(model.appMinVersion != null) {
			statement.bindDouble(columns.get("appMinVersion"), model.appMinVersion);
		}
		if(model.phoneNumberLocalPrefix != null) {
			statement.bindString(columns.get("phoneNumberLocalPrefix"), model.phoneNumberLocalPrefix.toString());
		}
	}
}

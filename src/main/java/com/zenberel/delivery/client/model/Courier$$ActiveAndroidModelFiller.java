/*
 * Copies Courier fields between the model and SQLite for ActiveAndroid. loadFromCursor reads a
 * query row, fillContentValues builds values for an insert or update, and bindStatement binds a
 * prepared statement. Each method first delegates to superModelFiller when one is set, so
 * inherited columns are handled before Courier's own.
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

public class Courier$$ActiveAndroidModelFiller extends ModelFiller {
	@Override
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if (superModelFiller != null) {
			superModelFiller.loadFromCursor(genericModel, cursor);
		}
		// Columns are looked up by name rather than position, so the column order of the query
		// does not matter. The name strings must match Courier's @Column names exactly.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		Courier model = (Courier) genericModel;
		model.phone = cursor.getString(columnsOrdered.indexOf("phone"));
		model.photoUrl = cursor.getString(columnsOrdered.indexOf("photo_url"));
		model.userId = cursor.getLong(columnsOrdered.indexOf("userId"));
		model.name = cursor.getString(columnsOrdered.indexOf("name"));
	}
	
	@Override
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if (superModelFiller != null) {
			superModelFiller.fillContentValues(genericModel, contentValues);
		}
		Courier model = (Courier) genericModel;
		// A null string is stored as an explicit SQL NULL. userId is a primitive and is always
		// written.
		if (model.phone != null) {
			contentValues.put("phone", model.phone.toString());
		} else {
			contentValues.putNull("phone");
		}
		if (model.photoUrl != null) {
			contentValues.put("photo_url", model.photoUrl.toString());
		} else {
			contentValues.putNull("photo_url");
		}
		contentValues.put("userId", model.userId);
		if (model.name != null) {
			contentValues.put("name", model.name.toString());
		} else {
			contentValues.putNull("name");
		}
	}
	@Override
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columnsMap) {
		if (superModelFiller != null) {
			superModelFiller.bindStatement(genericModel, statement, columnsMap);
		}
		Courier model = (Courier) genericModel;
		// A null string is simply not bound here, unlike fillContentValues, which writes NULL.
		if (model.phone != null) {
			statement.bindString(columnsMap.get("phone"), model.phone.toString());
		}
		if (model.photoUrl != null) {
			statement.bindString(columnsMap.get("photo_url"), model.photoUrl.toString());
		}
		statement.bindLong(columnsMap.get("userId"), model.userId);
		if (model.name != null) {
			statement.bindString(columnsMap.get("name"), model.name.toString());
		}
	}
}

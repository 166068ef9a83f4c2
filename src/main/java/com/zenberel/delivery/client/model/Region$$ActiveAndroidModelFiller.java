/*
 * Copies Region fields between the model and SQLite for ActiveAndroid. loadFromCursor reads a row,
 * fillContentValues builds insert or update values, and bindStatement binds a prepared statement,
 * each only after any superModelFiller has handled inherited columns. The column name strings mix
 * snake_case and camelCase, and each must match Region's column names exactly as written.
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

public class Region$$ActiveAndroidModelFiller extends ModelFiller {
	@Override
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if (superModelFiller != null) {
			superModelFiller.loadFromCursor(genericModel, cursor);
		}
		// Copying the column names into a list lets each field be read by name. indexOf scans the
		// list once per field, so the column order of the query does not matter.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		Region model = (Region) genericModel;
		model.name = cursor.getString(columnsOrdered.indexOf("name"));
		model.boundNorthLat = cursor.getDouble(columnsOrdered.indexOf("bound_north_lat"));
		model.regionId = cursor.getLong(columnsOrdered.indexOf("regionId"));
		model.mapCenterLat = cursor.getDouble(columnsOrdered.indexOf("mapCenterLat"));
		model.boundEastLng = cursor.getDouble(columnsOrdered.indexOf("bound_east_lng"));
		// timezoneOffset is read as a long and initialZoom as an int, matching the field types
		// they fill.
		model.timezoneOffset = cursor.getLong(columnsOrdered.indexOf("timezoneOffset"));
		model.boundWestLng = cursor.getDouble(columnsOrdered.indexOf("bound_west_lng"));
		model.initialZoom = cursor.getInt(columnsOrdered.indexOf("initialZoom"));
		model.boundSouthLat = cursor.getDouble(columnsOrdered.indexOf("bound_south_lat"));
		model.mapCenterLon = cursor.getDouble(columnsOrdered.indexOf("mapCenterLon"));
	}
	
	@Override
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if (superModelFiller != null) {
			superModelFiller.fillContentValues(genericModel, contentValues);
		}
		Region model = (Region) genericModel;
		// Only name can be null. The coordinates, ids, offset and zoom are primitives and are
		// always written, so an unset numeric field is stored as 0.
		if (model.name != null) {
			contentValues.put("name", model.name.toString());
		} else {
			contentValues.putNull("name");
		}
		contentValues.put("bound_north_lat", model.boundNorthLat);
		contentValues.put("regionId", model.regionId);
		contentValues.put("mapCenterLat", model.mapCenterLat);
		contentValues.put("bound_east_lng", model.boundEastLng);
		contentValues.put("timezoneOffset", model.timezoneOffset);
		contentValues.put("bound_west_lng", model.boundWestLng);
		contentValues.put("initialZoom", model.initialZoom);
		contentValues.put("bound_south_lat", model.boundSouthLat);
		contentValues.put("mapCenterLon", model.mapCenterLon);
	}
	@Override
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columnsMap) {
		if (superModelFiller != null) {
			superModelFiller.bindStatement(genericModel, statement, columnsMap);
		}
		Region model = (Region) genericModel;
		// A null name is left unbound here rather than bound as NULL as in fillContentValues.
		if (model.name != null) {
			statement.bindString(columnsMap.get("name"), model.name.toString());
		}
		statement.bindDouble(columnsMap.get("bound_north_lat"), model.boundNorthLat);
		statement.bindLong(columnsMap.get("regionId"), model.regionId);
		statement.bindDouble(columnsMap.get("mapCenterLat"), model.mapCenterLat);
		statement.bindDouble(columnsMap.get("bound_east_lng"), model.boundEastLng);
		statement.bindLong(columnsMap.get("timezoneOffset"), model.timezoneOffset);
		statement.bindDouble(columnsMap.get("bound_west_lng"), model.boundWestLng);
		// initialZoom is an int widened to long, since SQLiteStatement binds all integers through
		// bindLong.
		statement.bindLong(columnsMap.get("initialZoom"), model.initialZoom);
		statement.bindDouble(columnsMap.get("bound_south_lat"), model.boundSouthLat);
		statement.bindDouble(columnsMap.get("mapCenterLon"), model.mapCenterLon);
	}
}

/*
 * Copies the six StatisticsItem columns (month, year, count, sum and the two averages) between the
 * model and a cursor row, ContentValues or a prepared SQLiteStatement. Each method calls
 * superModelFiller first when one is set, so inherited columns are handled before these.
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

public class StatisticsItem$$ActiveAndroidModelFiller extends ModelFiller {

	@Override
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if(superModelFiller != null)
			superModelFiller.loadFromCursor(genericModel, cursor);
		
		// Each column is found by its name, so the order of columns in the cursor does not matter.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		StatisticsItem model = (StatisticsItem) genericModel;
		model.count = cursor.getInt(columnsOrdered.indexOf("count"));
		model.month = cursor.getInt(columnsOrdered.indexOf("month"));
		model.averageOrderPrice = cursor.getDouble(columnsOrdered.indexOf("averageOrderPrice"));
		model.year = cursor.getInt(columnsOrdered.indexOf("year"));
		model.sum = cursor.getDouble(columnsOrdered.indexOf("sum"));
		model.averageAddressPrice = cursor.getDouble(columnsOrdered.indexOf("averageAddressPrice"));
	}
 
	@Override
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if(superModelFiller != null)
			superModelFiller.fillContentValues(genericModel, contentValues);
		
		StatisticsItem model = (StatisticsItem) genericModel;
		// All fields are primitives, so every column is always written and no null handling is
		// needed; a totals item therefore stores -1 in month and year, not NULL.
		contentValues.put("count", model.count);
		contentValues.put("month", model.month);
		contentValues.put("averageOrderPrice", model.averageOrderPrice);
		contentValues.put("year", model.year);
		contentValues.put("sum", model.sum);
		contentValues.put("averageAddressPrice", model.averageAddressPrice);
	}
	
	@Override
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
		if(superModelFiller != null)
			superModelFiller.bindStatement(genericModel, statement, columns);
			
		StatisticsItem model = (StatisticsItem) genericModel;
		// The int fields go through bindLong and the double fields through bindDouble, the integer
		// and real binders SQLiteStatement offers; every name bound must have an index in columns.
		statement.bindLong(columns.get("count"), model.count);
		statement.bindLong(columns.get("month"), model.month);
		statement.bindDouble(columns.get("averageOrderPrice"), model.averageOrderPrice);
		statement.bindLong(columns.get("year"), model.year);
		statement.bindDouble(columns.get("sum"), model.sum);
		statement.bindDouble(columns.get("averageAddressPrice"), model.averageAddressPrice);
	}
}

/*
 * Copies the single userId column of a Statistics row between the model and a cursor,
 * ContentValues or a prepared SQLiteStatement, after any superModelFiller has handled the
 * inherited columns.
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

public class Statistics$$ActiveAndroidModelFiller extends ModelFiller {

	@Override
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if(superModelFiller != null)
			superModelFiller.loadFromCursor(genericModel, cursor);
		
		// The column is found by name, so its position in the cursor does not matter.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		Statistics model = (Statistics) genericModel;
		model.userId = cursor.getLong(columnsOrdered.indexOf("userId"));
	}
 
	@Override
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if(superModelFiller != null)
			superModelFiller.fillContentValues(genericModel, contentValues);
		
		contentValues.put("userId", ((Statistics) genericModel).userId);
	}
	
	@Override
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
		if(superModelFiller != null)
			superModelFiller.bindStatement(genericModel, statement, columns);
			
		Statistics model = (Statistics) genericModel;
		// columns must map userId to its statement index; a missing entry makes the Integer
		// unboxing throw NullPointerException.
		statement.bindLong(columns.get("userId"), model.userId);
	}
}

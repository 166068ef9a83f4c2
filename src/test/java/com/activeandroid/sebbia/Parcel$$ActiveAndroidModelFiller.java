package com.activeandroid.sebbia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.internal.ModelFiller;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Parcel$$ActiveAndroidModelFiller extends ModelFiller {
    @Override
    public void loadFromCursor(Model genericModel, Cursor cursor) {
        if (superModelFiller != null) superModelFiller.loadFromCursor(genericModel, cursor);
        List<String> columns = Arrays.asList(cursor.getColumnNames());
        Parcel model = (Parcel) genericModel;
        model.code = cursor.getLong(columns.indexOf("code"));
        model.label = cursor.getString(columns.indexOf("label"));
        model.weight = cursor.getDouble(columns.indexOf("weight"));
    }

    @Override
    public void fillContentValues(Model genericModel, ContentValues values) {
        if (superModelFiller != null) superModelFiller.fillContentValues(genericModel, values);
        Parcel model = (Parcel) genericModel;
        values.put("code", model.code);
        values.put("label", model.label);
        values.put("weight", model.weight);
    }

    @Override
    public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
        if (superModelFiller != null) superModelFiller.bindStatement(genericModel, statement, columns);
        Parcel model = (Parcel) genericModel;
        statement.bindLong(columns.get("code"), model.code);
        if (model.label != null) statement.bindString(columns.get("label"), model.label);
        statement.bindDouble(columns.get("weight"), model.weight);
    }
}

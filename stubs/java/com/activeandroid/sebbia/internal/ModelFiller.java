// Stand-in for the ActiveAndroid ORM (sebbia fork): the base of the X$$ActiveAndroidModelFiller classes
// that copy a model's own columns between the object and a row; superModelFiller handles the columns
// of its superclass.
package com.activeandroid.sebbia.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;

import java.util.Map;

public abstract class ModelFiller {
    public ModelFiller superModelFiller;

    public abstract void loadFromCursor(Model model, Cursor cursor);

    public abstract void fillContentValues(Model model, ContentValues contentValues);

    public abstract void bindStatement(Model model, SQLiteStatement statement, Map<String, Integer> columns);
}

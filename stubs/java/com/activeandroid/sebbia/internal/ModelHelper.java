// Stand-in for the ActiveAndroid ORM (sebbia fork): the helpers the fillers call for enum columns and
// for columns of a type that has a registered TypeSerializer.
package com.activeandroid.sebbia.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.TableInfo;
import com.activeandroid.sebbia.serializer.TypeSerializer;

import java.util.Map;

public final class ModelHelper {
    public static boolean isSerializable(Class<?> type) {
        return ActiveAndroid.getSerializer(type) != null;
    }

    public static Object getSerializable(Cursor cursor, Class<?> type, int index) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(type);
        Object value = TableInfo.read(cursor, index, serializer.getSerializedType());
        return value == null ? null : serializer.deserialize(value);
    }

    public static void setSerializable(ContentValues values, Class<?> type, Object value, String column) {
        TableInfo.put(values, column, ActiveAndroid.getSerializer(type).serialize(value));
    }

    public static void setSerializable(SQLiteStatement statement, Map<String, Integer> columns, Class<?> type, Object value, String column) {
        DatabaseUtils.bindObjectToProgram(statement, columns.get(column), ActiveAndroid.getSerializer(type).serialize(value));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Enum<?> getEnum(Cursor cursor, Class type, int index) {
        return cursor.isNull(index) ? null : Enum.valueOf(type, cursor.getString(index));
    }
}

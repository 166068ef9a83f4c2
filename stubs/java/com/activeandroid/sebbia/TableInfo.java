// Part of the stand-in for the ActiveAndroid ORM (sebbia fork): the table of a model class, built from its
// and its superclasses' @Table/@Column annotations and created on first use, with the reads and writes of
// its rows. Rows go through the class's X$$ActiveAndroidModelFiller (found by name, chained to the
// fillers of its superclasses that have one).
package com.activeandroid.sebbia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.internal.ModelFiller;
import com.activeandroid.sebbia.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();
    private static final Set<String> created = Collections.synchronizedSet(new HashSet<String>());

    /** The quoted table name. */
    public final String name;
    private final Map<String, Integer> columns = new LinkedHashMap<>();
    private final String createSql;
    private final String insertSql;
    private final ModelFiller filler;
    private final Constructor<? extends Model> constructor;

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        name = "\"" + (table != null ? table.name() : type.getSimpleName()) + "\"";
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    columns.put(column.name(), columns.size() + 1);
                    names.append(names.length() == 0 ? "\"" : ", \"").append(column.name()).append('"');
                    marks.append(marks.length() == 0 ? "?" : ", ?");
                    create.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
                    if (column.unique()) {
                        create.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
                    }
                }
            }
        }
        createSql = create.append(")").toString();
        insertSql = "INSERT INTO " + name + (columns.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        filler = filler(type);
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type + " has no constructor without arguments", e);
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info;
        synchronized (tables) {
            info = tables.get(type);
            if (info == null) {
                info = new TableInfo(type);
                tables.put(type, info);
            }
        }
        create(info.name, info.createSql);
        return info;
    }

    /** Runs the CREATE statement of a table the first time the table is used. */
    public static void create(String name, String createSql) {
        // In this stub a table is created lazily, when its model class is first used;
        // ActiveAndroid itself creates the tables of its registered models when it opens the
        // database.
        if (!created.contains(name)) {
            ActiveAndroid.getDatabase().execSQL(createSql);
            created.add(name);
        }
    }

    static void reset() {
        synchronized (tables) {
            tables.clear();
        }
        created.clear();
    }

    static void forgetCreated() {
        created.clear();
    }

    /** The filler of the class or, when it has none, of its nearest superclass that has one; null for none. */
    private static ModelFiller filler(Class<?> type) {
        if (type == Model.class) {
            return null;
        }
        try {
            ModelFiller filler = (ModelFiller) Class.forName(type.getName() + "$$ActiveAndroidModelFiller", true, type.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            filler.superModelFiller = filler(type.getSuperclass());
            return filler;
        } catch (ReflectiveOperationException e) {
            return filler(type.getSuperclass());
        }
    }

    private static String sqlType(Class<?> type) {
        TypeSerializer serializer = ActiveAndroid.getSerializer(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return "TEXT";
    }

    void save(Model model) {
        if (model.mId == null) {
            SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(insertSql);
            try {
                filler.bindStatement(model, statement, columns);
                model.mId = statement.executeInsert();
            } finally {
                statement.close();
            }
        } else {
            ContentValues values = new ContentValues();
            filler.fillContentValues(model, values);
            ActiveAndroid.getDatabase().update(name, values, "Id = ?", new String[]{model.mId.toString()});
        }
    }

    /** Runs a query whose columns are this table's and makes a model of each row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> query(String sql, Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, strings);
        try {
            while (cursor.moveToNext()) {
                T model = (T) constructor.newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndex("Id"));
                filler.loadFromCursor(model, cursor);
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The column's value as the given Java type (null for NULL). */
    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    /** Puts a String, number or Boolean; anything else is stored as NULL. */
    public static void put(ContentValues values, String column, Object value) {
        if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.putNull(column);
        }
    }
}

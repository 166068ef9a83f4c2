// Stand-in for the ActiveAndroid ORM (sebbia fork): opens the app's SQLite database, keeps the registered
// type serializers and runs transactions on the database.
package com.activeandroid.sebbia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.sebbia.serializer.TypeSerializer;

import java.util.HashMap;
import java.util.Map;

public final class ActiveAndroid {
    private static final Map<Class<?>, TypeSerializer> serializers = new HashMap<>();
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context, TypeSerializer... typeSerializers) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("delivery.db", Context.MODE_PRIVATE, null);
        TableInfo.reset();
        serializers.clear();
        for (TypeSerializer serializer : typeSerializers) {
            serializers.put(serializer.getDeserializedType(), serializer);
        }
    }

    /** The serializer registered for the type or its nearest superclass, or null. */
    public static TypeSerializer getSerializer(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            TypeSerializer serializer = serializers.get(c);
            if (serializer != null) {
                return serializer;
            }
        }
        return null;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static void beginTransaction() {
        database.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public static void endTransaction() {
        database.endTransaction();
        if (!database.inTransaction()) {
            // A table created inside a transaction that was rolled back is gone again.
            TableInfo.forgetCreated();
        }
    }
}

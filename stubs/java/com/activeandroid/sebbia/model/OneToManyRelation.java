// Stand-in for the ActiveAndroid ORM (sebbia fork): an ordered one-to-many link between saved models.
// Each subclass (it names the two model classes) keeps its links in its own table named after it.
package com.activeandroid.sebbia.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.TableInfo;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public abstract class OneToManyRelation<T1 extends Model, T2 extends Model> {

    /** Replaces the entity's links with links to the given models, in their order. */
    public static <T1 extends Model, T2 extends Model> void setRelations(Class<? extends OneToManyRelation<T1, T2>> type, T1 entity, List<T2> related) {
        if (entity.getId() == null) {
            throw new IllegalArgumentException("entity is not saved");
        }
        for (T2 model : related) {
            if (model.getId() == null) {
                throw new IllegalArgumentException("related model is not saved");
            }
        }
        String table = table(type);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        db.delete(table, "entity = ?", new String[]{entity.getId().toString()});
        for (T2 model : related) {
            ContentValues values = new ContentValues();
            values.put("entity", entity.getId());
            values.put("related", model.getId());
            db.insert(table, null, values);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T1 extends Model, T2 extends Model> List<T2> getRelations(Class<? extends OneToManyRelation<T1, T2>> type, T1 entity) {
        Class<T2> relatedType = (Class<T2>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[1];
        TableInfo related = TableInfo.of(relatedType);
        return related.query("SELECT r.* FROM " + related.name + " r JOIN " + table(type)
                + " l ON l.related = r.Id WHERE l.entity = ? ORDER BY l.Id", entity.getId());
    }

    private static String table(Class<?> type) {
        String name = "\"" + type.getSimpleName() + "\"";
        TableInfo.create(name, "CREATE TABLE IF NOT EXISTS " + name + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, entity INTEGER, related INTEGER)");
        return name;
    }
}

// Stand-in for the ActiveAndroid ORM (sebbia fork): loads models of one class, optionally filtered by an
// SQL condition with ? arguments.
package com.activeandroid.sebbia.query;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.TableInfo;

import java.util.List;

/**
 * Runs SELECT * on the model's table, with WHERE only once where is called; executeSingle adds
 * LIMIT 1.
 */
public class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static class From<T extends Model> {
        private final Class<T> type;
        private String where;
        private Object[] args = {};

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = args;
            return this;
        }

        public List<T> execute() {
            return query("");
        }

        public T executeSingle() {
            List<T> models = query(" LIMIT 1");
            return models.isEmpty() ? null : models.get(0);
        }

        private List<T> query(String limit) {
            TableInfo table = TableInfo.of(type);
            return table.query("SELECT * FROM " + table.name + (where == null ? "" : " WHERE " + where) + limit, args);
        }
    }
}

// Stand-in for the ActiveAndroid ORM (sebbia fork): deletes the rows of a model class's table,
// all of them or those matching a where clause.
package com.activeandroid.sebbia.query;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.TableInfo;

public class Delete {
    private Class<? extends Model> type;
    private String where;
    private String[] args;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(type).name, where, args);
    }
}

// Stand-in for the ActiveAndroid ORM (sebbia fork): deletes every row of a model class's table.
package com.activeandroid.sebbia.query;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.TableInfo;

public class Delete {
    private Class<? extends Model> type;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(type).name, null, null);
    }
}

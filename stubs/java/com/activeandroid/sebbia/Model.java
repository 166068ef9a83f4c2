// Stand-in for the ActiveAndroid ORM (sebbia fork): the base of the stored models. A model without an id
// is inserted on save (a unique column's conflict action applies) and gets the new row's id; a model
// with an id updates its row.
package com.activeandroid.sebbia;

public abstract class Model {
    Long mId;

    public Long getId() {
        return mId;
    }

    public void save() {
        TableInfo.of(getClass()).save(this);
    }
}

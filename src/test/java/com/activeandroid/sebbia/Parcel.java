package com.activeandroid.sebbia;

import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;

/** A test-only model with a checked-in-style filler: no model of the app compiles on this branch yet. */
@Table(name = "parcels")
public class Parcel extends Model {
    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    long code;

    @Column(name = "label")
    String label;

    @Column(name = "weight")
    double weight;

    public Parcel() {
    }

    Parcel(long code, String label, double weight) {
        this.code = code;
        this.label = label;
        this.weight = weight;
    }
}

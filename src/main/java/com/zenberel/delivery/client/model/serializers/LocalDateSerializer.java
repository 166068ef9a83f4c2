/*
 * Lets the ORM keep joda LocalDate columns as text and parse them back when rows are read, passing
 * null through in both directions.
 */
package com.zenberel.delivery.client.model.serializers;

import com.activeandroid.sebbia.serializer.TypeSerializer;

import org.joda.time.LocalDate;

/**
 * Stores a LocalDate as "yyyy-MM-dd".
 */
public class LocalDateSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return LocalDate.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        return data == null ? null : data.toString();
    }

    @Override
    public Object deserialize(Object data) {
        // The text must be in the form that serialize wrote, since LocalDate.parse reads it back.
        return data == null ? null : LocalDate.parse((String) data);
    }
}

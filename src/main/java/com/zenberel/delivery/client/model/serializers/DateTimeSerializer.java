/*
 * Lets the ORM keep joda DateTime columns as text and rebuild them when rows are read, passing
 * null through in both directions.
 */
package com.zenberel.delivery.client.model.serializers;

import com.activeandroid.sebbia.serializer.TypeSerializer;

import org.joda.time.DateTime;

/**
 * Stores a DateTime as its ISO text, offset included ("2015-03-10T23:00:00.000+03:00").
 */
public class DateTimeSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return DateTime.class;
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
        // Parses the stored ISO text back, restoring the offset it carries.
        return data == null ? null : DateTime.parse((String) data);
    }
}

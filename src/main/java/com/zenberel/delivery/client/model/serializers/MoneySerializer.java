/*
 * Lets the ORM keep Money columns as text, passing null through. The stored text is rebuilt
 * through MoneyFactory when rows are read.
 */
package com.zenberel.delivery.client.model.serializers;

import com.activeandroid.sebbia.serializer.TypeSerializer;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.localization.money.MoneyFactory;

/**
 * Stores Money as its amount in major units ("123.5"), read back as the current locale's Money.
 */
public class MoneySerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return Money.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        // The round trip needs Money.toString to give text that MoneyFactory.createMoney accepts.
        return data == null ? null : data.toString();
    }

    @Override
    public Object deserialize(Object data) {
        // The stored value is a String, as declared by getSerializedType.
        return data == null ? null : MoneyFactory.createMoney((String) data);
    }
}

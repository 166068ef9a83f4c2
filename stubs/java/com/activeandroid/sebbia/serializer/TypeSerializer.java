// Stand-in for the ActiveAndroid ORM (sebbia fork): the type serializer that ModelHelper consults.
// A serializer registered through ActiveAndroid.initialize stores its deserialized type in a column
// as its serialized type (String, Long, Integer, Double, Boolean).
package com.activeandroid.sebbia.serializer;

public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}

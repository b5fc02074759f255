/*
 * Immutable holder of serializer groups, key serializer groups and converters. Each null argument
 * falls back to a shared empty array, so no field is null.
 */
package config.mapper;

import java.io.Serializable;

public final class SerializerArrays implements Serializable {
    protected final ser.SerializerGroup[] serializers;
    protected final ser.SerializerGroup[] keySerializers;

    protected final ser.Converter[] converters;

    public SerializerArrays() {
        this(null, null, null);
    }

    protected SerializerArrays(ser.SerializerGroup[] serializers, ser.SerializerGroup[] serializesCollection, ser.Converter[] converters) {
        this.serializers = (serializers == null) ? NO_SERIALIZERS : serializers;
        // Both serializer arrays use the same empty fallback instance.
        this.keySerializers = (serializesCollection == null) ? NO_SERIALIZERS : serializesCollection;
        this.converters = (converters == null) ? NO_CONVERTERS : converters;
    }

    static protected final ser.SerializerGroup[] NO_SERIALIZERS = new ser.SerializerGroup[0];

    static protected final ser.Converter[] NO_CONVERTERS = new ser.Converter[0];
}

/*
 * Immutable holder for five arrays of handler sources. The protected constructor replaces each
 * null argument with a shared fallback array, so no field is null after construction.
 */
package config.mapper;

import java.io.Serializable;

public class HandlerArrays implements Serializable {
    protected final deser.DeserializerSource[] deserializers;
    protected final mapping.TypeResolver[] typeResolvers;
    protected final deser.InstantiatorSource[] valueInstantiators;
    protected final deser.SerializerSource[] serializers;
    protected final deser.KeySerializerSource[] keySerializers;

    public HandlerArrays() {
        this(null, null, (deser.KeySerializerSource[] )null, (mapping.TypeResolver[] )null, (deser.InstantiatorSource[] )null);
    }

    /**
     * Argument order differs from field order: serializers come second and key serializers third,
     * so call sites must follow this parameter list.
     */
    protected HandlerArrays(deser.DeserializerSource[] deserializers, deser.SerializerSource[] serializers, deser.KeySerializerSource[] serializerCollection, mapping.TypeResolver[] typeResolvers, deser.InstantiatorSource[] valueInstantiators) {
        this.deserializers = (deserializers == null) ? EMPTY_DESERIALIZERS : deserializers;
        // Unlike the other arrays, a null serializer array falls back to a non-empty default
        // holding one StandardSerializers.
        this.serializers = (serializers == null) ? DEFAULT_SERIALIZERS : serializers;
        this.keySerializers = (serializerCollection == null) ? EMPTY_KEY_SERIALIZERS : serializerCollection;
        this.typeResolvers = (typeResolvers == null) ? EMPTY_TYPE_RESOLVERS : typeResolvers;
        this.valueInstantiators = (valueInstantiators == null) ? EMPTY_VALUE_INSTANTIATORS : valueInstantiators;
    }

    static protected final deser.DeserializerSource[] EMPTY_DESERIALIZERS = new deser.DeserializerSource[0];
    static protected final deser.InstantiatorSource[] EMPTY_VALUE_INSTANTIATORS = new deser.InstantiatorSource[0];
    static protected final mapping.TypeResolver[] EMPTY_TYPE_RESOLVERS = new mapping.TypeResolver[0];
    /**
     * Shared by every instance built with null serializers; its single StandardSerializers object
     * is created once at class load.
     */
    static protected final deser.SerializerSource[] DEFAULT_SERIALIZERS = new deser.SerializerSource[] { new builtin.StandardSerializers() };
    static protected final deser.KeySerializerSource[] EMPTY_KEY_SERIALIZERS = new deser.KeySerializerSource[0];
}

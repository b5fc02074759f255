package databind;

import json.SerializerArrays;
import json.TypeCache;

/**
 * Base of deserialization contexts: keeps the introspector and the type cache it is given, either
 * of which may be null.
 */
public abstract class DeserializationContext {
    protected final SerializerArrays introspector;
    protected final TypeCache typeCache;

    /**
     * Both kept by reference; subclasses read the protected fields.
     */
    protected DeserializationContext(SerializerArrays intr, TypeCache cache) {
        this.introspector = intr;
        this.typeCache = cache;
    }
}

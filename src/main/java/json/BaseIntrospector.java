/*
 * Abstract serializable base whose subclasses reach the HandlerArrays passed in through the
 * protected final config field.
 */
package json;

import java.io.Serializable;
import java.util.Map;

import config.mapper.HandlerArrays;
import databind.PropertyName;

/**
 * Base class holding a configuration object and a few shared type constants.
 */
public abstract class BaseIntrospector extends SerializerArrays implements Serializable {
    /**
     * Private, so subclasses cannot reach these type constants.
     */
    private static final Class
            stringClass   = String.class,
            objectClass = Object.class,
            charSequenceClass = CharSequence.class,
            iterableClass = Iterable.class,
            mapEntryClass = Map.Entry.class,
            serializableClass = Serializable.class;
    /**
     * Configuration object given at construction.
     */
    protected final HandlerArrays config ;
    protected static final PropertyName unwrappedName = new PropertyName("@JsonUnwrapped");

    /*
    /**********************************************************************
    /* Construction, initialization
    /**********************************************************************
     */
    protected BaseIntrospector(HandlerArrays config)
    {
        super();
        // Stored as given and never reassigned.
        this.config  = config;
    }
}

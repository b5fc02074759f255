package json;

import config.mapper.HandlerArrays;

/**
 * Default implementation with a shared instance built from a fresh configuration.
 */
public class BasicIntrospector extends BaseIntrospector
{
    private static final Class[] ignoredTypes = new Class[] {
            Throwable.class
    };

    /**
     * Built when the class loads, with a new default configuration, and shared by every user of
     * DEFAULT_INSTANCE.
     */
    public static final BasicIntrospector DEFAULT_INSTANCE = new BasicIntrospector(new HandlerArrays());

    public BasicIntrospector(HandlerArrays config) { super(config); }
}

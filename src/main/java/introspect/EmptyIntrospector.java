package introspect;

import mapping.Introspector;

/**
 * Introspector that finds nothing, given out while annotations are turned off.
 */
public final class EmptyIntrospector implements Introspector {
    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final EmptyIntrospector INSTANCE = new EmptyIntrospector();

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private EmptyIntrospector() {}
}

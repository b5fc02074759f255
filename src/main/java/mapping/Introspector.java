package mapping;

/**
 * Reads the annotations that drive mapping.
 */
public interface Introspector {
}

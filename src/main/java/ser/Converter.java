package ser;

/**
 * Converts a value before it is serialized.
 */
public interface Converter {
}

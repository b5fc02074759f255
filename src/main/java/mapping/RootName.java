package mapping;

/**
 * Lookup of the root name a type is wrapped in.
 */
public interface RootName {
}

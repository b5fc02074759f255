package mapping;

/**
 * Resolves abstract types to concrete ones.
 */
public interface TypeResolver {
}

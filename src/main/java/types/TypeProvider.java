package types;

/**
 * Provides the type descriptions a mapper works with.
 */
public interface TypeProvider {
}

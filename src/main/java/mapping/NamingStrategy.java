package mapping;

/**
 * Strategy that names properties.
 */
public interface NamingStrategy {
}

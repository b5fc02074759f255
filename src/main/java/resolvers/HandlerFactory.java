package resolvers;

/**
 * Creates handler instances.
 */
public interface HandlerFactory {
}

package resolvers;

/**
 * Handles the annotations of a configuration.
 */
public interface AnnotationHandler {
}

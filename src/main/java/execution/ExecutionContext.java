package execution;

/**
 * Context an exception is handled in.
 */
public interface ExecutionContext {
    /**
     * Key under which one kind of element is filed in a context.
     */
    interface Key {
    }
}

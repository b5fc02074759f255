package execution;

/**
 * Base of context elements: keeps the key the element is filed under.
 */
public abstract class ContextElementBase {
    protected final ExecutionContext.Key key;

    protected ContextElementBase(ExecutionContext.Key key) {
        // Fixed at construction and never replaced.
        this.key = key;
    }
}

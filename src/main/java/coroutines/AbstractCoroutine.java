package coroutines;

import continuations.CoroutineContext;

/**
 * Base of coroutines: keeps the context it runs in and whether it is active or cancelled.
 */
public abstract class AbstractCoroutine extends JobSupport {

    private final CoroutineContext parentContext;
    /**
     * Volatile so a cancel on one thread is seen by isActive on another.
     */
    private volatile boolean active;
    /**
     * Set only by cancelCoroutine and never cleared.
     */
    private volatile boolean cancelled;

    /**
     * initParentJob is accepted but not used: a context holds no parent job to attach to.
     */
    protected AbstractCoroutine(CoroutineContext parentContext, boolean initParentJob, boolean active) {
        // The starting active state comes from the caller; cancelled always starts false.
        this.parentContext = parentContext;
        this.active = active;
    }

    public final CoroutineContext getContext() {
        return parentContext;
    }

    public boolean isActive() {
        return active;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Marks this coroutine cancelled and no longer active. The cause is not kept.
     */
    protected final void cancelCoroutine(Throwable cause) {
        // onCancelled is not called from here.
        cancelled = true;
        active = false;
    }

    /**
     * Hook for a subclass to act on a cancellation; does nothing here.
     */
    protected void onCancelled(Throwable cause) {}

    /**
     * Hook for a subclass to act on the failure of its job; does nothing here.
     */
    protected void handleJobException(Throwable cause, boolean handled) {}

    /**
     * Hook for a subclass to act on the value it completes with; does nothing here.
     */
    protected void processItem(Object item) {}
}

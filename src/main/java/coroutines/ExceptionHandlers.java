package coroutines;

import continuations.CoroutineContext;

public abstract class ExceptionHandlers {

    /**
     * A context carries no handler of its own, so the exception goes to the uncaught-exception
     * handler of the current thread.
     */
    public static void handle(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        // Without a handler of its own, the thread falls back to its thread group. The context is
        // ignored.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}

package handling;

import java.lang.reflect.InvocationTargetException;

import execution.ExecutionContext;

/**
 * Handles an exception thrown in an execution context.
 */
public interface ExceptionHandler {
    /**
     * Key under which an exception handler is filed in a context.
     */
    ExecutionContext.Key KEY = new ExecutionContext.Key() {};

    /**
     * Reflective failures pass straight to the caller.
     */
    void handleException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;
}

/*
 * Context element that passes a throwable to the pre-handler returned by a static method on
 * Thread, which it looks up through reflection. findPreHandler caches the lookup in a volatile
 * field and uses the instance itself as the marker for not looked up yet. Once a lookup finishes,
 * later calls reuse its result, whether that is a Method or null.
 */
package exception.handler;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import execution.ExecutionContext;

import handling.ExceptionHandler;

public final class PreHandlerUncaughtHandler
    extends execution.ContextElementBase
    implements ExceptionHandler {
    /**
     * Starts as this, meaning not looked up yet; afterwards it holds the found Method or null.
     */
    private volatile Object preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(ExceptionHandler.KEY);
    }

    private final Method findPreHandler() {
        Object cached = preHandler;

        // Any value other than this, including null, is a finished lookup and is returned without
        // reflection.
        if (cached != this) {
            return((Method) cached);
        }

        Method method = null;
        try {
            Method handler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (Modifier.isPublic(handler.getModifiers()) && Modifier.isStatic(handler.getModifiers())) {
                method = handler;
            }

            // If "getUncaughtExceptionPreHandler" has a weird signature,
            // return null and stop trying to do reflection every time.
        } catch (Throwable e) {
            // Return null and stop trying to do reflection every time on exception.
        }

        preHandler = method;
        return method;
    }

    @Override
    public void handleException(ExecutionContext context, Throwable throwable) throws IllegalAccessException, InvocationTargetException {
        // The pre-handler is only looked up on API 26 and 27.
        if (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT >= 28) {
            return;
        }

        Method handler = this.findPreHandler();
        // The method is static, so invoke gets a null receiver. A null result, or one that is not
        // an UncaughtExceptionHandler, is dropped and nothing is forwarded.
        Object result = (handler != null) ? handler.invoke(null) : null;
        Thread.UncaughtExceptionHandler uncaughtHandler = (result instanceof Thread.UncaughtExceptionHandler) ?
                                            (Thread.UncaughtExceptionHandler)result :
                                            null;

        if (uncaughtHandler != null) {
            uncaughtHandler.uncaughtException(Thread.currentThread(), throwable);
        }
    }
}

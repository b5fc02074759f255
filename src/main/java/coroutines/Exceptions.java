package coroutines;

import java.util.concurrent.CancellationException;

public abstract class Exceptions {

    /**
     * A cancellation with the given message and cause.
     */
    public static CancellationException cancellationException(String message, Throwable cause) {
        CancellationException exception = new CancellationException(message);
        // Works on a new exception, so a null cause is recorded as none.
        exception.initCause(cause);
        return exception;
    }
}

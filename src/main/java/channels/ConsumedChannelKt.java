/*
 * Cancels a channel once its consumer is done, passing on why.
 */
package channels;

import java.util.concurrent.CancellationException;

import coroutines.Exceptions;

abstract class ConsumedChannelKt {

    public static final void cancelConsumed(ReceiveChannel channel, Throwable cause) {
        // cancel the channel, wrapping a cause that is not already a cancellation
        CancellationException cancellation = null;
        // A null cause stays null, so cancel(null) is called.
        if (cause != null) {
            if (cause instanceof CancellationException) {
                cancellation = (CancellationException) cause;
            }
            if (cancellation == null) {
                // The original failure is kept as the cause of the new exception.
                cancellation = Exceptions.cancellationException("Channel was consumed, consumer had failed", cause);
            }
        }
        channel.cancel(cancellation);
    }
}

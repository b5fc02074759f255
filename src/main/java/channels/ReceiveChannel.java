package channels;

import java.util.concurrent.CancellationException;

import continuations.Continuation;

/**
 * Receiving side of a channel.
 */
public interface ReceiveChannel {

    Object poll();

    /**
     * Takes the caller's continuation and returns its result as Object.
     */
    Object receive(Continuation compl);

    /**
     * Returns a new iterator over the elements of this channel.
     */
    ChannelIterator iterator();

    /**
     * Cancels this channel with the given cause.
     */
    void cancel(CancellationException cause);

}

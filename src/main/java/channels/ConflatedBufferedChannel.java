package channels;

import continuations.Continuation;
import core.Unit;
import functions.Callback;

/**
 * Buffered channel whose sends never wait: when it is full it drops the oldest element or the new
 * one, as its policy says, and hands the dropped element to the undelivered-element callback.
 */
public class ConflatedBufferedChannel extends BufferedChannel {

    private final BufferOverflow onBufferOverflow;

    public ConflatedBufferedChannel(int capacity, BufferOverflow onBufferOverflow, Callback onUndeliveredElement) {
        super(capacity, onUndeliveredElement);
        this.onBufferOverflow = onBufferOverflow;
    }

    @Override
    public Object send(Object element, Continuation compl) {
        // offer returns FALSE only when the channel is closed, so this send never waits and throws
        // only on a closed channel.
        if (!((Boolean) offer(element))) {
            throw closedFailure(new IllegalStateException(CLOSED));
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns Boolean.FALSE only when closed; otherwise the element is taken in, or dropped itself
     * under DROP_LATEST.
     */
    @Override
    public Object offer(Object element) {
        // Starts as the new element, so under any policy but DROP_OLDEST a full buffer hands the
        // new element to the callback.
        Object dropped = element;
        synchronized (this) {
            if (isClosedForSend()) {
                return Boolean.FALSE;
            }
            if (hasRoom()) {
                add(element);
                return Boolean.TRUE;
            }
            if (onBufferOverflow == BufferOverflow.DROP_OLDEST) {
                // Taken before the add, so the buffer stays at its limit.
                dropped = take();
                add(element);
            }
        }
        // Run outside the lock, so the callback may use the channel.
        undelivered(dropped);
        return Boolean.TRUE;
    }
}

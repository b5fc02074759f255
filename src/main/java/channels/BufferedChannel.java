package channels;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CancellationException;

import continuations.Continuation;
import core.Unit;
import functions.Callback;

/**
 * Channel that holds up to capacity elements and hands them over in the order they were sent.
 * With no coroutines underneath, a send or receive that cannot go on blocks the calling thread;
 * the continuation arguments are not used.
 */
public class BufferedChannel implements Channel {

    /**
     * Message of every closed-channel failure, ConflatedBufferedChannel's included.
     */
    static final String CLOSED = "Channel was closed";

    private final int capacity;
    private final Callback onUndeliveredElement;
    private final ArrayDeque<Object> buffer = new ArrayDeque<>();
    /**
     * Selects waiting for room. Each fires once, when an element is taken or the channel closes or
     * is cancelled.
     */
    private final List<Callback> sendSelects = new ArrayList<>();
    /**
     * Receivers inside awaitElement; hasRoom counts each of them as room.
     */
    private int waitingReceivers;
    private boolean closed;
    /**
     * Stays null after close(null), and failures then carry no cause.
     */
    private Throwable closeCause;

    public BufferedChannel(int capacity, Callback onUndeliveredElement) {
        this.capacity = capacity;
        this.onUndeliveredElement = onUndeliveredElement;
    }

    /**
     * Waits while the buffer is full (with capacity 0, until a receiver is waiting), then adds the
     * element. Throws once the channel is closed.
     */
    @Override
    public Object send(Object element, Continuation compl) {
        synchronized (this) {
            // A loop, because notifyAll wakes every waiter and the room may be gone again by the
            // time this one runs.
            while (!closed && !hasRoom()) {
                await();
            }
            // Checked before add, so a sender woken by close throws rather than adding to a closed
            // channel.
            if (closed) {
                throw closedFailure(new IllegalStateException(CLOSED));
            }
            add(element);
        }
        return Unit.INSTANCE;
    }

    /**
     * Adds the element only if send would not wait: Boolean.TRUE if added, FALSE if full or closed.
     */
    @Override
    public synchronized Object offer(Object element) {
        if (closed || !hasRoom()) {
            return Boolean.FALSE;
        }
        add(element);
        return Boolean.TRUE;
    }

    /**
     * Takes the next element, or returns null when there is none.
     */
    @Override
    public Object poll() {
        Object element;
        synchronized (this) {
            if (buffer.isEmpty()) {
                return null;
            }
            element = take();
        }
        // Outside the lock, so a select may call back into this channel.
        fireSendSelects();
        return element;
    }

    /**
     * Waits for the next element and takes it. Once the channel is closed and empty it throws the
     * cancellation or close cause, or a NoSuchElementException when closed without one.
     */
    @Override
    public Object receive(Continuation compl) {
        Object element;
        synchronized (this) {
            // False only when the channel is closed and empty. Elements held at close are still
            // handed out first.
            if (!awaitElement()) {
                throw closedFailure(new NoSuchElementException(CLOSED));
            }
            element = take();
        }
        fireSendSelects();
        return element;
    }

    /**
     * hasNext waits for an element and is false once the channel is closed and empty (it throws
     * instead if the channel closed with a cause); next receives the element.
     */
    @Override
    public ChannelIterator iterator() {
        return new ChannelIterator() {
            @Override
            public Object hasNext(Continuation continuation) {
                synchronized (BufferedChannel.this) {
                    if (awaitElement()) {
                        return Boolean.TRUE;
                    }
                    // A close with a cause throws here; close(null) ends the iteration with false.
                    if (closeCause != null) {
                        throw closedFailure(new NoSuchElementException(CLOSED));
                    }
                    return Boolean.FALSE;
                }
            }

            @Override
            public Object next() {
                // The continuation is not used, so null will do.
                return receive(null);
            }
        };
    }

    /**
     * Refuses further sends; elements already held can still be received. Returns false if the
     * channel was already closed.
     */
    @Override
    public boolean close(Throwable cause) {
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            closeCause = cause;
            // Wakes blocked senders and receivers so they see the close and stop waiting.
            notifyAll();
        }
        fireSendSelects();
        return true;
    }

    /**
     * Closes the channel with the cause (a new cancellation when null), unless it was already
     * closed, and drops every held element, handing each to the undelivered-element callback.
     */
    @Override
    public void cancel(CancellationException cause) {
        List<Object> dropped;
        synchronized (this) {
            if (!closed) {
                closed = true;
                // An earlier close keeps its cause. The buffer is emptied here either way.
                closeCause = (cause != null) ? cause : new CancellationException("Channel was cancelled");
            }
            // Copied and cleared under the lock; the callbacks run after it is released.
            dropped = new ArrayList<>(buffer);
            buffer.clear();
            notifyAll();
        }
        for (Object element : dropped) {
            undelivered(element);
        }
        fireSendSelects();
    }

    /**
     * Calls select with this channel when a send can go ahead: at once if there is room or the
     * channel is closed, otherwise the next time an element is taken or the channel closes.
     */
    @Override
    public void onSend(Callback select) {
        synchronized (this) {
            // When the channel is closed, select fires at once, and its send will then throw.
            if (!closed && !hasRoom()) {
                sendSelects.add(select);
                return;
            }
        }
        select.invoke(this);
    }

    @Override
    public synchronized boolean isClosedForSend() {
        return closed;
    }

    // The helpers below are called with the lock held. Waiting receivers count as room, so a
    // send to a channel with no buffer goes ahead only when a receiver is there to take it.
    final boolean hasRoom() {
        // The long sum keeps a capacity near Integer.MAX_VALUE from wrapping. For example,
        // capacity 0 with one waiting receiver gives room for one element.
        return buffer.size() < (long) capacity + waitingReceivers;
    }

    final void add(Object element) {
        buffer.addLast(element);
        // Wakes receivers waiting for an element.
        notifyAll();
    }

    final Object take() {
        Object element = buffer.removeFirst();
        // Wakes senders waiting for room.
        notifyAll();
        return element;
    }

    /**
     * The close cause itself if unchecked, otherwise plain with the cause (if any) attached.
     */
    final synchronized RuntimeException closedFailure(RuntimeException plain) {
        // A cancel's cause is a RuntimeException, so that same instance is thrown each time.
        if (closeCause instanceof RuntimeException) {
            return (RuntimeException) closeCause;
        }
        if (closeCause != null) {
            // initCause works only once per exception, so every caller passes a newly made plain.
            plain.initCause(closeCause);
        }
        return plain;
    }

    final void undelivered(Object element) {
        if (onUndeliveredElement != null) {
            onUndeliveredElement.invoke(element);
        }
    }

    private boolean awaitElement() {
        // Counted before notifyAll, so a sender woken by it already sees the room.
        waitingReceivers++;
        try {
            // a sender held back for want of a receiver may go ahead now
            notifyAll();
            while (buffer.isEmpty() && !closed) {
                await();
            }
        } finally {
            // Undone even when await throws on interruption.
            waitingReceivers--;
        }
        // True whenever an element is held, whether the channel is closed or not.
        return !buffer.isEmpty();
    }

    private void await() {
        try {
            wait();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that wait cleared, then throws an unchecked cancellation
            // out of send or receive.
            Thread.currentThread().interrupt();
            CancellationException cancellation = new CancellationException("Interrupted while waiting on the channel");
            cancellation.initCause(e);
            throw cancellation;
        }
    }

    private void fireSendSelects() {
        List<Callback> ready;
        synchronized (this) {
            if (sendSelects.isEmpty()) {
                return;
            }
            // Cleared before firing, so a select that registers again through onSend waits for the
            // next take.
            ready = new ArrayList<>(sendSelects);
            sendSelects.clear();
        }
        for (Callback select : ready) {
            select.invoke(this);
        }
    }
}

/*
 * Joins a coroutine job to a channel: every channel operation is forwarded to the delegate, and
 * cancelling the job cancels the delegate too.
 */
package channels;

import java.util.concurrent.CancellationException;

import continuations.Continuation;
import continuations.CoroutineContext;
import coroutines.AbstractCoroutine;
import coroutines.JobCancellationException;
import coroutines.JobSupport;
import functions.Callback;

/**
 * Coroutine that hands all channel operations to a delegate channel.
 */
public abstract class ChannelCoroutine extends AbstractCoroutine implements Channel {

    /**
     * Set once at construction; receives every channel call.
     */
    private final Channel delegate;

    public ChannelCoroutine(CoroutineContext parentContext, Channel delegate, boolean initParentJob, boolean active) {
        super(parentContext, initParentJob, active);
        this.delegate = delegate;
    }

    @Override
    public void onCancelled(Throwable cause) {
        // The delegate is cancelled before the coroutine itself, both with one
        // CancellationException built from the cause.
        final CancellationException cancellation = JobSupport.toCancellationExceptionDefault(this, cause, null, 1, null);
        delegate.cancel(cancellation);
        cancelCoroutine(cancellation);
    }

    /**
     * Final, so subclasses reach the delegate but cannot replace it.
     */
    protected final Channel getDelegate() {
        return this.delegate;
    }

    @Override
    public final void cancel(CancellationException cause) {
        // Returns early once cancelled, so a second call does not reach the delegate again.
        if (isCancelled())
            return;
        // A null cause is replaced by a JobCancellationException carrying this job's cancellation
        // message.
        onCancelled(cause != null ? cause : new JobCancellationException(JobSupport.cancellationExceptionMessage(this), null, this));
    }

    @Override
    public Object send(Object element, Continuation continuation) {
        return delegate.send(element, continuation);
    }

    @Override
    public Object poll() {
        return delegate.poll();
    }

    @Override
    public Object receive(Continuation continuation) {
        return delegate.receive(continuation);
    }

    @Override
    public ChannelIterator iterator() {
        return delegate.iterator();
    }

    @Override
    public boolean close(Throwable cause) {
        return delegate.close(cause);
    }

    @Override
    public void onSend(Callback actor) {
        delegate.onSend(actor);
    }

    @Override
    public Object offer(Object element) {
        return delegate.offer(element);
    }

    @Override
    public boolean isClosedForSend() {
        return delegate.isClosedForSend();
    }
}

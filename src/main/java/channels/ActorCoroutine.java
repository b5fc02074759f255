/*
 * Runs as both a coroutine and its own channel, closing the channel when the coroutine ends.
 */
package channels;

import continuations.CoroutineContext;
import core.Unit;
import coroutines.ExceptionHandlers;

/**
 * Coroutine that closes its channel when it completes or fails.
 */
final class ActorCoroutine extends ChannelCoroutine implements ActorScope {

    public ActorCoroutine(CoroutineContext parentContext, Channel delegate) {
        super(parentContext, delegate, true, true);
    }

    @Override
    protected void handleJobException(Throwable cause, boolean handled) {
        // A failure closes the channel with that cause; if the channel was already closed and the
        // failure is unhandled, it goes to the context's exception handler.
        if (!getDelegate().close(cause) && !handled) {
            ExceptionHandlers.handle(getContext(), cause);
        }
    }

    @Override
    public void processItem(Object item) {
        closeDelegate((Unit) item);
    }

    protected void closeDelegate(Unit item) {
        SendChannel.DefaultImpls.closeDefault(getDelegate(), null, 1, null);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}

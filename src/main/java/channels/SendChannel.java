package channels;

import continuations.Continuation;
import functions.Callback;

/**
 * Sending side of a channel.
 */
public interface SendChannel {

    /**
     * Closes this channel with an optional cause.
     */
    boolean close(Throwable cause);

    void onSend(Callback select);

    Object offer(Object element);

    boolean isClosedForSend();

    Object send(Object element, Continuation compl);

    abstract class DefaultImpls {
        // bit 0 of the mask means the cause was left at its default (null)
        public static boolean closeDefault(SendChannel channel, Throwable cause, int mask, Object obj) {
            boolean closed;
            // A non-null obj always throws. Otherwise the cause is cleared when bit 0 is set, and
            // the result of close is returned.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            } else {
                if ((mask & 1) != 0) {
                    cause = null;
                }

                closed = channel.close(cause);
            }

            return closed;
        }
    }

}

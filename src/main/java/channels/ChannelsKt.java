/*
 * Picks the channel implementation for a capacity and overflow policy; the second overload first
 * applies defaults chosen by mask bits.
 */
package channels;

import functions.Callback;

public abstract class ChannelsKt {

    public static final Channel createChannel(int capacity, BufferOverflow onBufferOverflow, Callback onUndeliveredElement) {
        BufferedChannel channel;
        switch (capacity) {
            // Capacity 0 with SUSPEND is an unbuffered BufferedChannel; any other policy gives a
            // one-slot ConflatedBufferedChannel with that policy.
            case 0: {
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    channel = new BufferedChannel(0, onUndeliveredElement);
                } else {
                    channel = new ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement);
                }
                break;
            }
            // Capacity −1 allows only SUSPEND, which becomes a one-slot channel dropping the
            // oldest element; any other policy throws.
            case -1: { // conflated
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    channel = new ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
                } else {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                break;
            }
            case Integer.MAX_VALUE: {
                channel = new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement);
                break;
            }
            // Capacity −2 takes its size from Channel.Factory.defaultCapacity() when suspending.
            case -2: {
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    channel = new BufferedChannel(Channel.Factory.defaultCapacity(), onUndeliveredElement);
                } else {
                    channel = new ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement);
                }
                break;
            }
            // Other capacities keep their value; a non-SUSPEND policy gives a
            // ConflatedBufferedChannel of that size.
            default: {
                if (onBufferOverflow == BufferOverflow.SUSPEND) {
                    channel = new BufferedChannel(capacity, onUndeliveredElement);
                } else {
                    channel = new ConflatedBufferedChannel(capacity, onBufferOverflow, onUndeliveredElement);
                }
            }
        }
        return channel;
    }

    public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, Callback onUndeliveredElement, int mask, Object obj) {
        // Bit 0 resets capacity to 0, bit 1 the policy to SUSPEND, and bit 2 drops the callback:
        // mask 3 with capacity 8 gives createChannel(0, SUSPEND, callback).
        return createChannel((mask & 1) != 0 ? 0 : capacity,
                             (mask & 2) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow,
                             (mask & 4) != 0 ? null : onUndeliveredElement);
    }
}

/*
 * Tests the channel factory and its channel kinds from Java: capacity codes and overflow policies,
 * the elements that a full or cancelled channel discards, ordering across two threads, and how
 * cancelConsumed and closeDefault treat a cause. Every channel is made with a handler that appends
 * each discarded element to the shared dropped list, which the tests read and clear between steps.
 * Suspend-style calls such as send and receive get a null last argument.
 */
package channels;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.junit.Test;

public class ChannelsTest {

    /**
     * Gets each element a channel discards, in the order the channel discards them.
     */
    private final List<Object> dropped = new ArrayList<>();

    private Channel create(int capacity, BufferOverflow policy) {
        return ChannelsKt.createChannel(capacity, policy, dropped::add);
    }

    /** Offers 0..count-1 and returns how many were taken in. */
    private static int offerAll(Channel channel, int count) {
        // Counts the offers that return true; nothing is receiving at the time.
        int accepted = 0;
        for (int i = 0; i < count; i++) {
            if ((Boolean) channel.offer(i)) accepted++;
        }
        return accepted;
    }

    private static List<Object> drain(Channel channel) {
        List<Object> out = new ArrayList<>();
        for (Object e; (e = channel.poll()) != null; ) out.add(e);
        return out;
    }

    /**
     * Returns what receive throws on a closed or cancelled channel, and fails the test if receive
     * returns instead.
     */
    private static RuntimeException receiveFailure(Channel channel) {
        try {
            channel.receive(null);
        } catch (RuntimeException e) {
            return e;
        }
        throw new AssertionError("receive did not fail");
    }

    @Test
    public void createChannelGivesKindAndPolicyForEachCapacityCode() {
        // Capacity 0 with SUSPEND is a rendezvous channel, so with no receiver waiting not even
        // one offer is taken.
        Channel rendezvous = create(0, BufferOverflow.SUSPEND);
        assertFalse(rendezvous instanceof ConflatedBufferedChannel);
        assertEquals(0, offerAll(rendezvous, 1));

        // Capacity 0 with DROP_LATEST behaves as one slot: all three offers report success, but
        // only the first element stays.
        Channel oneSlotLatest = create(0, BufferOverflow.DROP_LATEST);
        assertEquals(3, offerAll(oneSlotLatest, 3));
        assertEquals(Arrays.asList(0), drain(oneSlotLatest));

        // -1 with SUSPEND and -2 with DROP_OLDEST both give the conflated kind, which keeps only
        // the last of 0, 1 and 2.
        assertEquals(Arrays.asList(2), drainAfterThree(create(-1, BufferOverflow.SUSPEND)));
        assertEquals(Arrays.asList(2), drainAfterThree(create(-2, BufferOverflow.DROP_OLDEST)));

        Channel unlimited = create(Integer.MAX_VALUE, BufferOverflow.DROP_LATEST);
        assertFalse(unlimited instanceof ConflatedBufferedChannel);
        // Integer.MAX_VALUE means no limit, so 10,000 offers all go in.
        assertEquals(10_000, offerAll(unlimited, 10_000));

        int defaultCapacity = Channel.Factory.defaultCapacity();
        // -2 with SUSPEND is a buffer of the default capacity, so the one offer past it is
        // refused; an explicit capacity of 3 likewise takes 3 of 4.
        assertEquals(defaultCapacity, offerAll(create(-2, BufferOverflow.SUSPEND), defaultCapacity + 1));
        assertEquals(3, offerAll(create(3, BufferOverflow.SUSPEND), 4));

        // mask bits 1 and 2 reset capacity and policy: a rendezvous channel
        assertEquals(0, offerAll(ChannelsKt.createChannel(5, BufferOverflow.DROP_OLDEST, null, 3, null), 1));
    }

    /**
     * Asserts the conflated kind, offers 0, 1 and 2, and returns what survives.
     */
    private static List<Object> drainAfterThree(Channel channel) {
        assertTrue(channel instanceof ConflatedBufferedChannel);
        offerAll(channel, 3);
        return drain(channel);
    }

    @Test(expected = IllegalArgumentException.class)
    public void conflatedCapacityRefusesNonDefaultPolicy() {
        // The conflated code accepts only the default policy, so DROP_LATEST is rejected at
        // creation.
        create(-1, BufferOverflow.DROP_LATEST);
    }

    @Test
    public void conflatedChannelReportsWhatItDrops() {
        // With capacity 2 and DROP_OLDEST, send never waits: 3 and 4 push out 1 and 2, which reach
        // the handler in that order.
        Channel oldest = create(2, BufferOverflow.DROP_OLDEST);
        for (int i = 1; i <= 4; i++) oldest.send(i, null);
        assertEquals(Arrays.asList(3, 4), drain(oldest));
        assertEquals(Arrays.asList(1, 2), dropped);

        dropped.clear();
        // DROP_LATEST is the mirror case: 1 and 2 stay, and each later element is discarded as it
        // arrives.
        Channel latest = create(2, BufferOverflow.DROP_LATEST);
        for (int i = 1; i <= 4; i++) latest.send(i, null);
        assertEquals(Arrays.asList(1, 2), drain(latest));
        assertEquals(Arrays.asList(3, 4), dropped);
    }

    /**
     * The timeout ends the test if a send or receive never meets its other side.
     */
    @Test(timeout = 5000)
    public void elementsComeBackInOrderAcrossThreads() throws Exception {
        Channel channel = create(0, BufferOverflow.SUSPEND);
        Thread producer = new Thread(() -> {
            for (int i = 0; i < 5; i++) channel.send(i, null);
            channel.close(null);
        });
        producer.start();
        // The first element comes from receive and the rest from the iterator, whose hasNext turns
        // false once the closed channel is empty.
        assertEquals(0, channel.receive(null));
        List<Object> rest = new ArrayList<>();
        ChannelIterator it = channel.iterator();
        while ((Boolean) it.hasNext(null)) rest.add(it.next());
        producer.join();
        assertEquals(Arrays.asList(1, 2, 3, 4), rest);
        // The channel was closed with no cause and is drained, so receive fails with
        // NoSuchElementException.
        assertTrue(receiveFailure(channel) instanceof java.util.NoSuchElementException);
    }

    /**
     * Buffers a and b and cancels with the cause, then checks that both went to the handler, that
     * the channel is empty and that send fails; returns the failure of receive.
     */
    private CancellationException cancelConsumedWith(Throwable cause) {
        Channel channel = create(3, BufferOverflow.SUSPEND);
        channel.send("a", null);
        channel.send("b", null);
        ConsumedChannelKt.cancelConsumed(channel, cause);
        assertEquals(Arrays.asList("a", "b"), dropped);
        assertNull(channel.poll());
        try {
            channel.send("c", null);
            fail("send after cancel");
        } catch (CancellationException expected) {
        }
        // Cleared so that the dropped check in the next call of this helper starts from empty.
        dropped.clear();
        return (CancellationException) receiveFailure(channel);
    }

    @Test
    public void cancelConsumedEmptiesAndWrapsOnlyOtherCauses() {
        IOException failure = new IOException("disk");
        // Any other cause is wrapped in a new CancellationException that has this message and
        // keeps the cause.
        CancellationException wrapped = cancelConsumedWith(failure);
        assertEquals("Channel was consumed, consumer had failed", wrapped.getMessage());
        assertSame(failure, wrapped.getCause());

        // A CancellationException cause is passed through as the same instance.
        CancellationException given = new CancellationException("stop");
        assertSame(given, cancelConsumedWith(given));

        // With a null cause the exception has no cause and a different message from the wrapping
        // one.
        CancellationException fromNull = cancelConsumedWith(null);
        assertNull(fromNull.getCause());
        assertNotEquals(wrapped.getMessage(), fromNull.getMessage());
    }

    @Test
    public void closeDefaultDropsCauseOnBitZeroAndRefusesSuperCalls() {
        IOException cause = new IOException("gone");
        Channel kept = create(1, BufferOverflow.SUSPEND);
        kept.send("last", null);
        // With mask 0 and a null last argument the cause is kept: the first close returns true and
        // a second returns false, later offers are refused, and the buffered element can still be
        // received.
        assertTrue(SendChannel.DefaultImpls.closeDefault(kept, cause, 0, null));
        assertFalse(SendChannel.DefaultImpls.closeDefault(kept, cause, 0, null));
        assertFalse((Boolean) kept.offer("late"));
        assertEquals("last", kept.receive(null));
        // Only once the buffer is empty does receive fail, and the close cause becomes the
        // exception's cause.
        assertSame(cause, receiveFailure(kept).getCause());

        Channel cleared = create(1, BufferOverflow.SUSPEND);
        // Bit 0 of the mask drops the cause, so the failure has none.
        assertTrue(SendChannel.DefaultImpls.closeDefault(cleared, cause, 1, null));
        assertNull(receiveFailure(cleared).getCause());

        Channel open = create(1, BufferOverflow.SUSPEND);
        try {
            // A non-null last argument is refused with UnsupportedOperationException, and the
            // channel stays open for send.
            SendChannel.DefaultImpls.closeDefault(open, cause, 0, new Object());
            fail("super call accepted");
        } catch (UnsupportedOperationException expected) {
        }
        assertFalse(open.isClosedForSend());
    }
}

/*
 * Iterates a channel's elements, with hasNext taking a continuation.
 */
package channels;

import continuations.Continuation;

public interface ChannelIterator {

    Object next();

    Object hasNext(Continuation continuation);
}

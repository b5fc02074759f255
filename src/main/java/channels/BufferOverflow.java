package channels;

/**
 * What a send does when the buffer is full.
 */
public enum BufferOverflow {
    /** Wait until there is room. */
    SUSPEND,
    /** Drop the oldest buffered element and add the new one. */
    DROP_OLDEST,
    /** Drop the new element. */
    DROP_LATEST
}

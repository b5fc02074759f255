package coroutines;

/**
 * Something waiting on a channel.
 */
public interface Waiter {
}

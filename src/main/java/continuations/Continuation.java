package continuations;

/**
 * Continuation a suspending call is given.
 */
public interface Continuation {
}

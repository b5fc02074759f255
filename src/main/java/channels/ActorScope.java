package channels;

/**
 * Scope an actor runs in.
 */
public interface ActorScope {
}

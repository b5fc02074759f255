package listener;

/**
 * Listener told about changes to linked items.
 */
public interface Listener {
}

package player;

/**
 * Player whose items a repository saves and loads.
 */
public interface Player {
}

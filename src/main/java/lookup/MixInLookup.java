package lookup;

/**
 * Lookup of the mix-in classes of a target class.
 */
public interface MixInLookup {
}

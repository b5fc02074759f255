package resolvers;

/**
 * Registry of the subtypes known to a mapper.
 */
public interface SubtypeRegistry {
}

package introspect;

/**
 * Inspects classes for a mapper configuration.
 */
public interface Inspector {
    /**
     * Resolves what an inspection of a class draws on; MapperConfigBase is one.
     */
    interface Resolver {
    }
}

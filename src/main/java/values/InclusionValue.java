package values;

/**
 * Inclusion setting; defaults always returns the same shared default value.
 */
public final class InclusionValue {
    private static final InclusionValue DEFAULTS = new InclusionValue();

    /**
     * Private, so DEFAULTS is the only instance every defaults() caller shares.
     */
    private InclusionValue() {}

    public static InclusionValue defaults() {
        return DEFAULTS;
    }
}

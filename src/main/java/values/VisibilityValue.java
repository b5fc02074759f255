package values;

/**
 * Visibility setting; defaults always returns the same shared default value.
 */
public final class VisibilityValue {
    private static final VisibilityValue DEFAULTS = new VisibilityValue();

    /**
     * Private, so DEFAULTS is the only instance every defaults() caller shares.
     */
    private VisibilityValue() {}

    public static VisibilityValue defaults() {
        return DEFAULTS;
    }
}

package mapping;

import config.mapper.FeatureSetting;

/**
 * Features of a mapper configuration, each enabled by default and owning one bit of the mask.
 */
public enum MappingFeature implements FeatureSetting {
    AUTO_DETECT_FIELDS(true),
    AUTO_DETECT_GETTERS(true),
    AUTO_DETECT_IS_GETTERS(true),
    AUTO_DETECT_SETTERS(true),
    AUTO_DETECT_CREATORS(true),
    USE_ANNOTATIONS(true);

    private final boolean defaultState;
    private final int mask;

    private MappingFeature(boolean defaultState) {
        this.defaultState = defaultState;
        // The bit comes from declaration order: AUTO_DETECT_FIELDS is 1 and USE_ANNOTATIONS is 32.
        // Reordering the constants changes the meaning of stored flags.
        this.mask = 1 << ordinal();
    }

    @Override
    public boolean isEnabled() {
        // Gives the default only; enabledIn reads a real flags value.
        return defaultState;
    }

    @Override
    public int getMask() {
        return mask;
    }

    /**
     * True when this feature's bit is set in flags.
     */
    public boolean enabledIn(int flags) {
        return (flags & mask) != 0;
    }
}

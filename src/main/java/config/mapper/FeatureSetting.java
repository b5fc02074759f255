/*
 * Contract for feature enums: the default enabled state and the feature's bit mask.
 */
package config.mapper;

public interface FeatureSetting {
    public boolean isEnabled();
    public int getMask();
}

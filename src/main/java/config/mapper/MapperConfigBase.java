/*
 * Base of the mapper configuration chain. It holds the shared MapperSettings and an int of feature
 * bits, tests features against those bits, and chooses the annotation introspector based on
 * USE_ANNOTATIONS.
 */
package config.mapper;

import introspect.EmptyIntrospector;

import java.io.Serializable;

import mapping.MappingFeature;

public abstract class MapperConfigBase
    implements introspect.Inspector.Resolver, Serializable {
    protected final MapperSettings config;
    protected final int featureFlags;

    protected static final values.VisibilityValue DEFAULT_VISIBILITY;
    protected static final values.Overrides.Value DEFAULT_OVERRIDES;
    static {
        DEFAULT_VISIBILITY = values.VisibilityValue.defaults();
        DEFAULT_OVERRIDES = values.Overrides.Value.empty();
    }

    protected MapperConfigBase(MapperSettings config, int flags) {
        this.config = config;
        featureFlags = flags;
    }

    protected MapperConfigBase(MapperConfigBase base, int flags) {
        config = base.config;
        featureFlags = flags;
    }

    // // // Generic configuration access
    public mapping.Introspector getAnnotationIntrospector() {
        if (isEnabled(MappingFeature.USE_ANNOTATIONS)) {
            return config.getAnnotationIntrospector();
        }
        // With annotations disabled an empty introspector is returned in place of the configured
        // one, so callers turn off annotation handling without checking the flag.
        return EmptyIntrospector.INSTANCE;
    }

    public final boolean isEnabled(MappingFeature feature) {
        return feature.enabledIn(featureFlags);
    }

    /**
     * ORs the masks of the constants whose isEnabled is true; for masks 1, 2 and 4 with only the
     * first and last enabled, the result is 5.
     */
    public static <T extends Enum<T>&FeatureSetting> int collectFeatureMask(Class<T> enumClass) {
        int flags = 0;
        for (T feature : enumClass.getEnumConstants()) {
            if (feature.isEnabled()) flags |= feature.getMask();
        }
        return flags;
    }
}

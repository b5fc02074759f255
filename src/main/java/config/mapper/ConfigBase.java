/*
 * Abstract mapper configuration that holds the introspection helpers, mix-in lookup, attributes
 * and overrides on top of the feature bit mask kept by MapperConfigBase. The first constructor
 * starts from the default feature mask and the shared empty attribute holder. The copy constructor
 * takes every helper from the source and changes only the mask. withFeatures and withoutFeatures
 * fold feature masks into the current flags. When a bit changes they hand off to the subclass's
 * withFeatureMask, and otherwise they return this, so an instance is not modified by these calls.
 */
package config.mapper;

import introspect.VisibilityRules;

import mapping.MappingFeature;
import mapping.RootName;

public abstract class ConfigBase
    extends MapperConfigBase {
    protected final Class configType;
    protected final resolvers.AnnotationHandler annotationIntrospector;
    protected final VisibilityRules visibilityChecker;
    protected final lookup.MixInLookup mixInResolver;
    protected final MapHolder attributes;
    protected final ConfigOverrides configOverrides;
    protected final RootName rootNameLookup;

    /**
     * Bits of each MappingFeature whose isEnabled is true, computed once at class load.
     */
    private static final int DEFAULT_FEATURE_MASK = MapperConfigBase.collectFeatureMask(MappingFeature.class);

    private static final int DEFAULT_AUTO_DETECT_MASK = MappingFeature.AUTO_DETECT_FIELDS.getMask()
                                                        | MappingFeature.AUTO_DETECT_GETTERS.getMask()
                                                        | MappingFeature.AUTO_DETECT_IS_GETTERS.getMask()
                                                        | MappingFeature.AUTO_DETECT_SETTERS.getMask()
                                                        | MappingFeature.AUTO_DETECT_CREATORS.getMask();

    protected static final NullProvider NULL_PROVIDER = NullProvider.getInstance();

    protected ConfigBase(MapperSettings config, resolvers.AnnotationHandler aiHandler, VisibilityRules vc, lookup.MixInLookup mixins, ConfigOverrides overrides) {
        super(config, ConfigBase.DEFAULT_FEATURE_MASK);

        this.visibilityChecker = vc;
        this.annotationIntrospector = aiHandler;
        this.mixInResolver = mixins;
        // Root name lookup and config type start as null here; the copy constructor carries over
        // whatever the source holds.
        this.rootNameLookup = null;
        this.configType = null;
        this.attributes = MapHolder.getInstance();
        this.configOverrides = overrides;
    }

    protected ConfigBase(ConfigBase src,
                         int              features) {
        super(src, features);

        this.visibilityChecker = src.visibilityChecker;
        this.annotationIntrospector = src.annotationIntrospector;
        this.mixInResolver = src.mixInResolver;
        this.rootNameLookup = src.rootNameLookup;
        this.configType = src.configType;
        this.attributes = src.attributes;
        this.configOverrides = src.configOverrides;
    }

    /**
     * Called by withFeatures and withoutFeatures only when the mask actually differs; subclasses
     * return an instance carrying that mask.
     */
    protected abstract ConfigBase withFeatureMask(int featureMask);

    public final ConfigBase withFeatures(MappingFeature ... features) {
        int newSet = this.featureFlags;
        for (MappingFeature feature : features) {
            newSet |= feature.getMask();
        }

        // Returning this when no bit changed avoids a new instance; for example, enabling a
        // feature whose bit is already set yields the same object.
        return (newSet == this.featureFlags) ?
               this :
               withFeatureMask(newSet);
    }

    public final ConfigBase withoutFeatures(MappingFeature ... features) {
        int newSet = this.featureFlags;
        for (MappingFeature feature : features) {
            // Clears each feature's bits; flags 0b1011 with a feature mask 0b0010 give 0b1001.
            newSet &= ~(feature.getMask());
        }

        return (newSet == this.featureFlags) ?
               this :
               withFeatureMask(newSet);
    }
}

/*
 * Immutable, serializable bundle of the mapper's shared settings: base inspector, annotation
 * introspector, type provider, date format, locale, time zone, attributes and subtype registry.
 * Only the annotation introspector has a getter here. withBaseConfig is the only method that
 * derives a changed copy.
 */
package config.mapper;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mapping.NamingStrategy;

public final class MapperSettings implements Serializable {
    protected final mapping.Introspector annotationIntrospector;
    private static final TimeZone DEFAULT_TIMEZONE = TimeZone.getTimeZone("UTC");
    protected final types.TypeProvider typeFactory;
    protected final DateFormat dateFormat;
    protected final Locale locale;
    protected final TimeZone timeZone;
    protected final introspect.Inspector baseConfig;
    protected final attrs.AttributeSet attributes;
    protected final resolvers.SubtypeRegistry subtypeResolver;

    /**
     * References are stored as passed, with no copying and no null checks, so a DateFormat or
     * Locale passed in stays shared with the caller.
     */
    public MapperSettings(introspect.Inspector config, mapping.Introspector introspector, NamingStrategy propertyNamingStrategy, types.TypeProvider typeFactory, resolvers.HandlerFactory handlerInstantiator, DateFormat dateFormat, SetterOptions setterInfo, Locale locale, TimeZone timeZone, attrs.AttributeSet attributes, resolvers.SubtypeRegistry subtypeResolver) {
        baseConfig = config;
        annotationIntrospector = introspector;
        this.typeFactory = typeFactory;
        this.dateFormat = dateFormat;
        this.locale = locale;
        this.timeZone = timeZone;
        this.attributes = attributes;
        this.subtypeResolver = subtypeResolver;
    }

    /**
     * Returns the stored introspector as is; MapperConfigBase reaches it only when USE_ANNOTATIONS
     * is enabled.
     */
    public mapping.Introspector getAnnotationIntrospector() {
        return annotationIntrospector;
    }

    public MapperSettings withBaseConfig(introspect.Inspector config) {
        // Uses an identity comparison: the same inspector returns this unchanged, while any other
        // inspector, even an equal one, builds new settings carrying over the other stored fields.
        // The three constructor parameters that have no field are passed as null.
        return baseConfig == config ? this : new MapperSettings(config,
                                                                this.annotationIntrospector,
                                                                (NamingStrategy )null,
                                                                this.typeFactory,
                                                                (resolvers.HandlerFactory )null,
                                                                this.dateFormat,
                                                                (SetterOptions )null,
                                                                this.locale,
                                                                this.timeZone,
                                                                this.attributes,
                                                                this.subtypeResolver);
    }
}

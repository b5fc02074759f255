/*
 * Tests feature toggling on ConfigBase through a minimal subclass. The subclass passes null for
 * its five collaborators and copies itself with a new mask in the withFeatureMask hook. The test
 * checks that the toggles return the same instance when the mask does not change and a new one
 * when it does, that untouched features keep their state, and that turning off USE_ANNOTATIONS
 * leaves EmptyIntrospector as the annotation introspector.
 */
package config.mapper;

import static org.junit.Assert.*;

import introspect.EmptyIntrospector;
import mapping.MappingFeature;
import org.junit.Test;

public class ConfigBaseTest {

    static final class Config extends ConfigBase {
        /**
         * By default USE_ANNOTATIONS and both auto-detect features are on, as the asserts below
         * rely on.
         */
        Config() { super(null, null, null, null, null); }

        Config(Config src, int features) { super(src, features); }

        @Override
        protected ConfigBase withFeatureMask(int featureMask) { return new Config(this, featureMask); }
    }

    @Test
    public void withAndWithoutFeaturesCopyOnlyOnChange() {
        ConfigBase config = new Config();
        assertSame(config, config.withFeatures());
        assertSame(config, config.withFeatures(MappingFeature.USE_ANNOTATIONS));

        ConfigBase off = config.withoutFeatures(MappingFeature.USE_ANNOTATIONS, MappingFeature.AUTO_DETECT_SETTERS);
        assertNotSame(config, off);
        assertTrue(config.isEnabled(MappingFeature.USE_ANNOTATIONS));
        assertFalse(off.isEnabled(MappingFeature.USE_ANNOTATIONS));
        assertFalse(off.isEnabled(MappingFeature.AUTO_DETECT_SETTERS));
        assertTrue(off.isEnabled(MappingFeature.AUTO_DETECT_GETTERS));
        assertSame(EmptyIntrospector.INSTANCE, off.getAnnotationIntrospector());
        // Turning off a feature that is already off returns the same instance.
        assertSame(off, off.withoutFeatures(MappingFeature.USE_ANNOTATIONS));

        ConfigBase on = off.withFeatures(MappingFeature.USE_ANNOTATIONS);
        assertNotSame(off, on);
        assertTrue(on.isEnabled(MappingFeature.USE_ANNOTATIONS));
        // Turning annotations back on leaves setter detection off.
        assertFalse(on.isEnabled(MappingFeature.AUTO_DETECT_SETTERS));
    }
}

/*
 * Mutable, serializable bundle of override values: a property map, visibility, inclusion, setter
 * info and two tri-state Boolean flags.
 */
package config.mapper;

import introspect.SetterInfo;

import java.io.Serializable;
import java.util.Map;

public class ConfigOverrides implements Serializable {
    protected Map properties;
    protected values.VisibilityValue visibility;
    protected values.InclusionValue inclusion;
    protected SetterInfo setterInfo;
    protected Boolean ignoreUnknown;
    protected Boolean mergeable;

    public ConfigOverrides() {
        // Starts from the defaults for visibility, inclusion and setter info, and leaves the
        // property map and both Boolean flags null.
        this(null, values.VisibilityValue.defaults(), values.InclusionValue.defaults(), SetterInfo.Defaults.instance(), null, null);
    }

    protected ConfigOverrides(Map properties, values.VisibilityValue visibility, values.InclusionValue inclusion, SetterInfo setterInfo, Boolean ignoreUnknown, Boolean mergeable) {
        this.properties = properties;
        this.visibility = visibility;
        this.inclusion = inclusion;
        this.setterInfo = setterInfo;
        this.ignoreUnknown = ignoreUnknown;
        this.mergeable = mergeable;
    }
}

package introspect;

/**
 * Rules for which fields and methods are visible to auto-detection.
 */
public interface VisibilityRules {
}

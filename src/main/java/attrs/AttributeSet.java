package attrs;

/**
 * Attributes attached to a mapper's settings.
 */
public interface AttributeSet {
}

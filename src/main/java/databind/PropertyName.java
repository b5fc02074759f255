package databind;

/**
 * Simple name of a property, such as "@JsonUnwrapped".
 */
public class PropertyName {
    protected final String simpleName;

    public PropertyName(String simpleName) {
        // Stored as given; null is not rejected.
        this.simpleName = simpleName;
    }
}

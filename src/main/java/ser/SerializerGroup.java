package ser;

/**
 * Group of serializers.
 */
public interface SerializerGroup {
}

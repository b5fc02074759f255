package deser;

/**
 * Source of serializers.
 */
public interface SerializerSource {
}

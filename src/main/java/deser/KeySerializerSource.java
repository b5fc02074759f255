package deser;

/**
 * Source of serializers for map keys.
 */
public interface KeySerializerSource {
}

package deser;

/**
 * Source of deserializers.
 */
public interface DeserializerSource {
}

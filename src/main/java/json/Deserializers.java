package json;

/**
 * Source of deserializers; SerializerArrays shares an empty array of them.
 */
public interface Deserializers {
}

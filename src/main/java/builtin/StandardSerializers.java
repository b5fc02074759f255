package builtin;

/**
 * Built-in serializer source, the one HandlerArrays falls back to.
 */
public class StandardSerializers implements deser.SerializerSource {
}

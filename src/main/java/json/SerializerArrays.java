/*
 * Shares one empty Deserializers array with all subclasses.
 */
package json;

public abstract class SerializerArrays {
    protected static final Deserializers[] EMPTY = new Deserializers[0];
}

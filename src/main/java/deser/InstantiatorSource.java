package deser;

/**
 * Source of value instantiators.
 */
public interface InstantiatorSource {
}

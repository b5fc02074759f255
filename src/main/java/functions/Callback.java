package functions;

/**
 * Function of one argument, such as the handler of an element a channel could not deliver.
 */
public interface Callback {
    /**
     * BufferedChannel calls it outside its lock, so it may use that channel.
     */
    void invoke(Object value);
}

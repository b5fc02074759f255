package support;

/**
 * Component of the app.
 */
public interface Component {
    /**
     * Callback of a component; it has nothing to implement.
     */
    interface Callback {
    }
}

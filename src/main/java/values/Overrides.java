package values;

/**
 * Overrides of the configured settings.
 */
public interface Overrides {
    /**
     * One set of overrides; empty always returns the same value, which overrides nothing.
     */
    final class Value {
        private static final Value EMPTY = new Value();

        /**
         * Private, so EMPTY is the only Value and every empty() call returns it.
         */
        private Value() {}

        public static Value empty() {
            return EMPTY;
        }
    }
}

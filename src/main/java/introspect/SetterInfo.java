package introspect;

/**
 * Settings applied to setters.
 */
public interface SetterInfo {
    /**
     * The default setter settings; instance always returns the same object.
     */
    final class Defaults implements SetterInfo {
        /**
         * Created when the class loads, so instance() needs no lock and never returns null.
         */
        private static final Defaults INSTANCE = new Defaults();

        private Defaults() {}

        public static Defaults instance() {
            return INSTANCE;
        }
    }
}

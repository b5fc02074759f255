/*
 * getInstance returns the one NullProviderImpl held in a static field; its private constructor
 * keeps code outside these classes from creating more.
 */
package config.mapper;

public abstract class NullProvider {
    public static NullProvider getInstance() { return NullProviderImpl.INSTANCE; }

    protected NullProvider() {}

    static final class NullProviderImpl
        extends NullProvider {
        final static NullProviderImpl INSTANCE = new NullProviderImpl();

        private NullProviderImpl() {}
    }
}

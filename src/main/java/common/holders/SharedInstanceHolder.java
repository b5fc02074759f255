/*
 * Creates one anonymous Callback at class load and returns that same object from every
 * getSharedInstance call.
 */
package common.holders;

public abstract class SharedInstanceHolder {
    private static final support.Component.Callback sharedInstance = new support.Component.Callback() {};

    public static final support.Component.Callback getSharedInstance() {
        return sharedInstance;
    }
}

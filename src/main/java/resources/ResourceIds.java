/*
 * Exposes one fixed resource identifier as a compile-time integer constant.
 */
package resources;

public abstract class ResourceIds {
    public static final int resourceId = 2131820649;
}

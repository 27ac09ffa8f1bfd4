/*
 * Holds one layout resource id as a compile-time constant that is inlined into callers.
 */
package resources;

public abstract class LayoutResources {

    public static final int resourceId = 2130903238;
}

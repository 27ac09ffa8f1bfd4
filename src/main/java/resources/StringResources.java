/*
 * Holds one string resource id as a compile-time constant that is inlined into callers.
 */
package resources;

public abstract class StringResources {

    public static final int resourceId = 2131690212;
}

/*
 * Returns the larger of two non-null Comparables, and returns a when compareTo reports a tie.
 */
package comparison;

import kotlin.jvm.internal.Intrinsics;

abstract class ComparableMax extends ComparableBase {

    public static Comparable max (Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b) < 0 ? b : a;
    }
}

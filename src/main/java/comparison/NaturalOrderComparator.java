/*
 * Orders values by their own compareTo, as a stateless singleton. Its reversed method returns the
 * reverse-order singleton, and that singleton's reversed method returns this one.
 */
package comparison;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator INSTANCE;

    private NaturalOrderComparator() {
    }

    public int compareNatural(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    public final Comparator reversed(){
        return ReverseOrderComparator.INSTANCE;
    }

    /**
     * A non-Comparable argument fails the cast with ClassCastException, while a null one passes
     * the cast and is rejected by compareNatural's checks.
     */
    public int compare(Object a, Object b) {
        return this.compareNatural((Comparable) a, (Comparable) b);
    }

    static {
        INSTANCE = new NaturalOrderComparator();
    }
}

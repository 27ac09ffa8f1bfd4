/*
 * Orders values opposite to their compareTo, as a stateless singleton, by swapping the two
 * arguments. Its reversed method returns the natural-order singleton.
 */
package comparison;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

final class ReverseOrderComparator implements Comparator {
    public static final ReverseOrderComparator INSTANCE;

    private ReverseOrderComparator() {
    }

    public int compareReverse(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // Swapping the operands, rather than negating a.compareTo(b), means a result of
        // Integer.MIN_VALUE cannot overflow back to itself.
        return b.compareTo(a);
    }

    public final Comparator reversed() {
        return NaturalOrderComparator.INSTANCE;
    }

    public int compare(Object a, Object b) {
        return this.compareReverse((Comparable) a, (Comparable) b);
    }

    static {
        INSTANCE = new ReverseOrderComparator();
    }
}

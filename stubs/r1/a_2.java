// Stands in for kotlin.comparisons.ComparisonsKt; hands on to kotlin-stdlib's ComparisonsKt.
package r1;

import kotlin.comparisons.ComparisonsKt;

public final class a_2 {
    private a_2() {
    }

    // compareValues
    public static <T extends Comparable<?>> int a(T a, T b) {
        return ComparisonsKt.compareValues(a, b);
    }
}

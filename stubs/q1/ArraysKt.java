// Stands in for kotlin.collections.ArraysKt; hands on to kotlin-stdlib's ArraysKt.
package q1;

import java.util.List;

public final class ArraysKt {
    private ArraysKt() {
    }

    // asList
    public static <T> List<T> i(T[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }
}

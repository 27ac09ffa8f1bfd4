// Stands in for kotlin.collections.CollectionsKt; hands on to kotlin-stdlib's CollectionsKt.
package q1;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    // listOf(element)
    public static <T> List<T> b(T element) {
        return CollectionsKt.listOf(element);
    }

    // emptyList
    public static <T> List<T> f() {
        return CollectionsKt.emptyList();
    }

    // collectionSizeOrDefault
    public static <T> int q(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    // sortWith
    public static <T> void t(List<T> list, Comparator<? super T> comparator) {
        CollectionsKt.sortWith(list, comparator);
    }
}

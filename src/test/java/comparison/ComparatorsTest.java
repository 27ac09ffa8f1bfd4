/*
 * Checks the two comparator singletons and ComparableMax. Reversing either singleton returns the
 * other one, and both fail as natural ordering does: a non-Comparable argument gives
 * ClassCastException and null gives NullPointerException.
 */
package comparison;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class ComparatorsTest {
    @Test
    public void naturalAndReverseOrderAndMax() {
        List<Object> list = new ArrayList<>(Arrays.asList(3, 1, 2));
        list.sort(ReverseOrderComparator.INSTANCE);
        assertEquals(Arrays.asList(3, 2, 1), list);
        list.sort(ReverseOrderComparator.INSTANCE.reversed());
        assertEquals(Arrays.asList(1, 2, 3), list);
        assertSame(NaturalOrderComparator.INSTANCE, ReverseOrderComparator.INSTANCE.reversed());
        assertSame(ReverseOrderComparator.INSTANCE, NaturalOrderComparator.INSTANCE.reversed());
        assertTrue(NaturalOrderComparator.INSTANCE.compare("a", "b") < 0);
        assertEquals(0, NaturalOrderComparator.INSTANCE.compare("a", "a"));
        assertThrows(ClassCastException.class, () -> NaturalOrderComparator.INSTANCE.compare(new Object(), "a"));
        assertThrows(NullPointerException.class, () -> ReverseOrderComparator.INSTANCE.compare(null, "a"));
        String first = new String("x"), second = new String("x");
        // On a tie max returns its first argument: the strings are equal but only the first is the
        // same object.
        assertSame(first, ComparableMax.max(first, second));
        assertEquals(5, ComparableMax.max(5, 2));
        assertEquals(5, ComparableMax.max(2, 5));
        assertThrows(NullPointerException.class, () -> ComparableMax.max(1, null));
    }
}

// Stands in for kotlin.Unit; hands on to kotlin.Unit.INSTANCE.
package p1;

import kotlin.Unit;

public final class z_2 {
    // INSTANCE
    public static final Unit a = Unit.INSTANCE;

    private z_2() {
    }
}

// Stands in for kotlin.jvm.internal.DefaultConstructorMarker under its short name; only ever passed as null.
package C1;

public final class g_2 {
    private g_2() {
    }
}

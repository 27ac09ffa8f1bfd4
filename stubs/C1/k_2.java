// Stands in for kotlin.jvm.internal.Intrinsics under its short name; hands on to C1.Intrinsics.
package C1;

public final class k_2 extends Intrinsics {
    private k_2() {
    }
}

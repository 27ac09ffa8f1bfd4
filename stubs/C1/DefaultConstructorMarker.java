// Stands in for kotlin.jvm.internal.DefaultConstructorMarker; a marker type that is only ever passed as null.
package C1;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}

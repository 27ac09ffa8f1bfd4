// Stands in for kotlin.jvm.functions.Function1; it is one, with invoke handed on to D.
package B1;

import kotlin.jvm.functions.Function1;

public interface l_2<P1, R> extends Function1<P1, R> {
    // invoke
    R D(P1 p1);

    @Override
    default R invoke(P1 p1) {
        return D(p1);
    }
}

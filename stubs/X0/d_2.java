// Stands in for io.reactivex.functions.Function; it is one, with apply handed on to a.
package X0;

import io.reactivex.functions.Function;

public interface d_2<T, R> extends Function<T, R> {
    // apply
    R a(T t);

    @Override
    default R apply(T t) {
        return a(t);
    }
}

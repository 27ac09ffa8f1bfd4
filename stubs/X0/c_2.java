// Stands in for io.reactivex.functions.Consumer; it is one, with accept handed on to a.
package X0;

import io.reactivex.functions.Consumer;

public interface c_2<T> extends Consumer<T> {
    // accept
    void a(T t);

    @Override
    default void accept(T t) {
        a(t);
    }
}

// Stands in for io.reactivex.Flowable; it is one, handing each operator on to the wrapped RxJava Flowable.
package U0;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;

import X0.d_2;

public class c_2<T> extends Flowable<T> {
    private final Publisher<T> source;

    public c_2(Publisher<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(subscriber);
    }

    // map
    public final <R> c_2<R> g(d_2<? super T, ? extends R> mapper) {
        return new c_2<>(map(mapper));
    }
}

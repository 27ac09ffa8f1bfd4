// Stands in for io.reactivex.Observable; it is one, handing each operator on to the wrapped RxJava Observable.
package U0;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.observables.ConnectableObservable;

import V0.c_2;
import X0.d_2;

public class f_2<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public f_2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(io.reactivex.Observer<? super T> observer) {
        source.subscribe(observer);
    }

    // interval
    public static f_2<Long> p(long initialDelay, long period, TimeUnit unit) {
        return new f_2<>(Observable.interval(initialDelay, period, unit));
    }

    // empty
    public static <T> f_2<T> j() {
        return new f_2<>(Observable.<T>empty());
    }

    // flatMapSingle
    public final <R> f_2<R> k(d_2<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new f_2<>(flatMapSingle(mapper));
    }

    // doOnNext
    public final f_2<T> i(X0.c_2<? super T> onNext) {
        return new f_2<>(doOnNext(onNext));
    }

    // replay(bufferSize)
    public final Connectable<T> u(int bufferSize) {
        return new Connectable<>(replay(bufferSize));
    }

    // startWith(item)
    public final f_2<T> x(T item) {
        return new f_2<>(startWith(item));
    }

    // observeOn
    public final f_2<T> s(Scheduler scheduler) {
        return new f_2<>(observeOn(scheduler));
    }

    // subscribe(onNext)
    public final c_2 y(X0.c_2<? super T> onNext) {
        return new c_2(subscribe(onNext));
    }

    // toFlowable
    public final U0.c_2<T> C(a_2 strategy) {
        return new U0.c_2<>(toFlowable(strategy.strategy));
    }

    /** ConnectableObservable, as replay gives it. */
    public static final class Connectable<T> extends f_2<T> {
        private final ConnectableObservable<T> connectable;

        Connectable(ConnectableObservable<T> connectable) {
            super(connectable);
            this.connectable = connectable;
        }

        // refCount
        public f_2<T> F() {
            return new f_2<>(connectable.refCount());
        }
    }
}

// Stands in for io.reactivex.Single; it is one, handing each operator on to the wrapped RxJava Single.
package U0;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import X0.c_2;
import X0.d_2;

public class j_2<T> extends Single<T> implements l_2<T> {
    private final SingleSource<T> source;

    public j_2(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    // just
    public static <T> j_2<T> e(T item) {
        return new j_2<>(Single.just(item));
    }

    // fromCallable
    public static <T> j_2<T> d(Callable<? extends T> callable) {
        return new j_2<>(Single.fromCallable(callable));
    }

    // flatMap
    public final <R> j_2<R> c(d_2<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new j_2<>(flatMap(mapper));
    }

    // map
    public final <R> j_2<R> f(d_2<? super T, ? extends R> mapper) {
        return new j_2<>(map(mapper));
    }

    // doOnError
    public final j_2<T> b(c_2<? super Throwable> onError) {
        return new j_2<>(doOnError(onError));
    }

    // onErrorResumeNext
    public final j_2<T> h(d_2<? super Throwable, ? extends SingleSource<? extends T>> resume) {
        return new j_2<>(onErrorResumeNext(resume));
    }

    // subscribeOn
    public final j_2<T> k(Scheduler scheduler) {
        return new j_2<>(subscribeOn(scheduler));
    }

    // observeOn
    public final j_2<T> g(Scheduler scheduler) {
        return new j_2<>(observeOn(scheduler));
    }
}

// Stands in for RxKotlin's subscribeBy (SubscribersKt); hands on to Single.subscribe.
package i1;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class a_2 {
    private a_2() {
    }

    // subscribeBy(onError, onSuccess)
    public static <T> Disposable c(Single<T> single, Function1<? super Throwable, Unit> onError, Function1<? super T, Unit> onSuccess) {
        return single.subscribe(onSuccess::invoke, onError::invoke);
    }
}

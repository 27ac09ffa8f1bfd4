// Stands in for io.reactivex.internal.util.AppendOnlyLinkedArrayList; it is one, replaying to a U0.Observer through the real accept.
package h1;

import io.reactivex.disposables.Disposable;

import U0.Observer;

public class AppendOnlyLinkedArrayList<T> extends io.reactivex.internal.util.AppendOnlyLinkedArrayList<T> {
    public AppendOnlyLinkedArrayList(int capacity) {
        super(capacity);
    }

    // true once a terminal signal was handed on
    public <U> boolean accept(final Observer<? super U> observer) {
        return accept(new io.reactivex.Observer<U>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(U value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable error) {
                observer.onError(error);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}

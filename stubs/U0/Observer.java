// Stands in for io.reactivex.Observer, taking a V0.Disposable; AppendOnlyLinkedArrayList hands signals to it.
package U0;

import V0.Disposable;

public interface Observer<T> {
    void onSubscribe(Disposable disposable);

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}

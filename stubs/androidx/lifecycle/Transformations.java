// Stands in for androidx.lifecycle.Transformations: LiveData derived from another through a MediatorLiveData.
package androidx.lifecycle;

import java.util.Objects;
import java.util.function.Function;

public final class Transformations {

    private Transformations() {
    }

    /** Follows the LiveData that the function gives for the source's latest value, dropping the one before. */
    public static <X, Y> LiveData<Y> switchMap(LiveData<X> source, Function<X, LiveData<Y>> switchMapFunction) {
        MediatorLiveData<Y> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
            private LiveData<Y> current;

            @Override
            public void onChanged(X value) {
                LiveData<Y> next = switchMapFunction.apply(value);
                if (next == current) {
                    return;
                }
                if (current != null) {
                    result.removeSource(current);
                }
                current = next;
                if (current != null) {
                    result.addSource(current, result::setValue);
                }
            }
        });
        return result;
    }

    /** Hands on the source's values, except one equal to the value handed on before it. */
    public static <X> LiveData<X> distinctUntilChanged(LiveData<X> source) {
        MediatorLiveData<X> result = new MediatorLiveData<>();
        result.addSource(source, new Observer<X>() {
            private boolean first = true;

            @Override
            public void onChanged(X value) {
                X previous = result.getValue();
                if (first || !Objects.equals(previous, value)) {
                    first = false;
                    result.setValue(value);
                }
            }
        });
        return result;
    }
}

// Stands in for androidx.lifecycle.MediatorLiveData: observes its sources while it has active observers itself.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MediatorLiveData<T> extends MutableLiveData<T> {

    private static final class Source<V> implements Observer<V> {
        final LiveData<V> live;
        final Observer<? super V> observer;
        int version = -1;

        Source(LiveData<V> live, Observer<? super V> observer) {
            this.live = live;
            this.observer = observer;
        }

        @Override
        public void onChanged(V value) {
            // A source seen again after a pause hands on only values it has not handed on yet.
            if (version != live.getVersion()) {
                version = live.getVersion();
                observer.onChanged(value);
            }
        }
    }

    private final Map<LiveData<?>, Source<?>> sources = new HashMap<>();
    private boolean active;

    public <S> void addSource(LiveData<S> source, Observer<? super S> onChanged) {
        Source<S> added = new Source<>(source, onChanged);
        // A source added again is ignored even with another observer, where AndroidX throws
        // IllegalArgumentException.
        if (sources.putIfAbsent(source, added) != null) {
            return;
        }
        if (active) {
            addTo(added);
        }
    }

    <S> void removeSource(LiveData<S> source) {
        Source<?> removed = sources.remove(source);
        if (removed != null) {
            removeFrom(removed);
        }
    }

    @Override
    protected void onActive() {
        active = true;
        for (Source<?> source : sources.values().toArray(new Source<?>[0])) {
            addTo(source);
        }
    }

    @Override
    protected void onInactive() {
        active = false;
        for (Source<?> source : sources.values().toArray(new Source<?>[0])) {
            removeFrom(source);
        }
    }

    private static <V> void addTo(Source<V> source) {
        source.live.observeForever(source);
    }

    private static <V> void removeFrom(Source<V> source) {
        source.live.removeObserver(source);
    }
}

// Stands in for androidx.lifecycle.LiveData: a value handed to observers while their owner is started; posts go through the main Looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();

    private final Object postLock = new Object();
    private final Map<Observer<? super T>, Binding> bindings = new LinkedHashMap<>();
    private Object data = NOT_SET;
    private int version = -1;
    private int activeCount;
    private boolean dispatching;
    private boolean invalidated;
    private Object pending = NOT_SET;

    private final Runnable postRunnable = () -> {
        Object value;
        synchronized (postLock) {
            value = pending;
            pending = NOT_SET;
        }
        setValueUnchecked(value);
    };

    /** One observer and the owner whose lifecycle makes it active (none: always active). */
    private final class Binding implements Lifecycle.StateObserver {
        final Observer<? super T> observer;
        final LifecycleOwner owner;
        boolean active;
        int lastVersion = -1;

        Binding(Observer<? super T> observer, LifecycleOwner owner) {
            this.observer = observer;
            this.owner = owner;
        }

        boolean shouldBeActive() {
            return owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(shouldBeActive());
            }
        }

        void setActive(boolean newActive) {
            if (active == newActive) {
                return;
            }
            active = newActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Binding binding = new Binding(observer, owner);
        // An observer already bound is ignored even under another owner, where AndroidX throws
        // IllegalArgumentException.
        if (bindings.putIfAbsent(observer, binding) != null) {
            return;
        }
        owner.getLifecycle().addObserver(binding);
        binding.setActive(binding.shouldBeActive());
    }

    /**
     * Package-private here, where AndroidX makes observeForever and removeObserver public.
     */
    void observeForever(Observer<? super T> observer) {
        Binding binding = new Binding(observer, null);
        if (bindings.putIfAbsent(observer, binding) != null) {
            return;
        }
        binding.setActive(true);
    }

    void removeObserver(Observer<? super T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding == null) {
            return;
        }
        if (binding.owner != null) {
            binding.owner.getLifecycle().removeObserver(binding);
        }
        binding.setActive(false);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    int getVersion() {
        return version;
    }

    /**
     * No main-thread check is made here, where AndroidX throws IllegalStateException when setValue
     * is called off the main thread.
     */
    protected void setValue(T value) {
        setValueUnchecked(value);
    }

    private void setValueUnchecked(Object value) {
        version++;
        data = value;
        dispatch(null);
    }

    /** Sets the value on the main thread; of several posts before it runs only the last is set. */
    protected void postValue(T value) {
        boolean post;
        synchronized (postLock) {
            post = pending == NOT_SET;
            pending = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(postRunnable);
        }
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    /** Hands the value to one binding, or to all; a value set meanwhile restarts the round. */
    private void dispatch(Binding only) {
        if (dispatching) {
            invalidated = true;
            return;
        }
        dispatching = true;
        do {
            invalidated = false;
            if (only != null) {
                deliver(only);
                only = null;
            } else {
                for (Binding binding : new ArrayList<>(bindings.values())) {
                    deliver(binding);
                    if (invalidated) {
                        break;
                    }
                }
            }
        } while (invalidated);
        dispatching = false;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Binding binding) {
        if (!binding.active) {
            return;
        }
        if (!binding.shouldBeActive()) {
            binding.setActive(false);
            return;
        }
        if (binding.lastVersion >= version) {
            return;
        }
        binding.lastVersion = version;
        binding.observer.onChanged((T) data);
    }
}

// Stands in for androidx.lifecycle.Lifecycle (with LifecycleRegistry folded in): an owner's state, told to the LiveData bound to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {

    public enum State {
        /**
         * There is no RESUMED state here, unlike AndroidX, so STARTED is the highest state an
         * owner reaches.
         */
        DESTROYED, INITIALIZED, CREATED, STARTED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    interface StateObserver {
        void onStateChanged(State state);
    }

    private final List<StateObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public State getCurrentState() {
        return state;
    }

    public void setCurrentState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (StateObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(newState);
        }
    }

    void addObserver(StateObserver observer) {
        observers.add(observer);
    }

    void removeObserver(StateObserver observer) {
        observers.remove(observer);
    }
}

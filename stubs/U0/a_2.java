// Stands in for io.reactivex.BackpressureStrategy; each constant hands on to the real one.
package U0;

import io.reactivex.BackpressureStrategy;

public enum a_2 {
    LATEST(BackpressureStrategy.LATEST);

    final BackpressureStrategy strategy;

    a_2(BackpressureStrategy strategy) {
        this.strategy = strategy;
    }
}

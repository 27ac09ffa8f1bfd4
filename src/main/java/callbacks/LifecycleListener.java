package callbacks;

/**
 * Implementers receive reset and release calls, both without arguments.
 */
public interface LifecycleListener {
    void reset();
    void release();
}

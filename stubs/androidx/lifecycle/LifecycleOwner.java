// Stands in for androidx.lifecycle.LifecycleOwner: what LiveData observers are bound to.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}

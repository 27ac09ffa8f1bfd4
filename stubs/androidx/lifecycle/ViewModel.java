// Stands in for androidx.lifecycle.ViewModel: UI state kept by a ViewModelStore.
package androidx.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}

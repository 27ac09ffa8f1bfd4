// Stands in for androidx.lifecycle.ViewModelProvider: one view model per class in the owner's ViewModelStore, made by the factory.
package androidx.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
        this.store = owner.getViewModelStore();
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Keyed by getName, so local or anonymous classes pass, where AndroidX throws
        // IllegalArgumentException.
        String key = ViewModelProvider.class.getName() + ":" + modelClass.getName();
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return (T) model;
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}

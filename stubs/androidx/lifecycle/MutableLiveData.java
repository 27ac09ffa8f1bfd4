// Stands in for androidx.lifecycle.MutableLiveData: a LiveData anyone may set.
package androidx.lifecycle;

/**
 * postValue stays protected here, where AndroidX MutableLiveData makes it public.
 */
public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}

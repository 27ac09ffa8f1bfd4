// Stands in for androidx.lifecycle.MediatorLiveData under its short name: o = addSource.
package androidx.lifecycle;

public class n_2<T> extends MediatorLiveData<T> {

    public <S> void o(LiveData<S> source, Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }
}

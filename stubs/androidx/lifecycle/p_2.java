// Stands in for the short-named setter interface of androidx MutableLiveData: n = setValue.
package androidx.lifecycle;

public interface p_2<T> {
    void n(T value);
}

// Stands in for io.reactivex.disposables.Disposable; hands on to the wrapped RxJava Disposable.
package V0;

public final class c_2 {
    private final io.reactivex.disposables.Disposable disposable;

    public c_2(io.reactivex.disposables.Disposable disposable) {
        this.disposable = disposable;
    }

    // isDisposed
    public boolean j() {
        return disposable.isDisposed();
    }

    // dispose
    public void d() {
        disposable.dispose();
    }
}

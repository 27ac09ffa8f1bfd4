// Stands in for io.reactivex.disposables.Disposable; it is one.
package V0;

public interface Disposable extends io.reactivex.disposables.Disposable {
}

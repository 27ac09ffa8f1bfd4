// Stands in for io.reactivex.internal.disposables.DisposableHelper; hands on to it.
package Y0;

import io.reactivex.disposables.Disposable;

public final class DisposableHelper {
    private DisposableHelper() {
    }

    public static boolean validate(Disposable current, Disposable next) {
        return io.reactivex.internal.disposables.DisposableHelper.validate(current, next);
    }
}

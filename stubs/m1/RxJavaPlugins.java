// Stands in for io.reactivex.plugins.RxJavaPlugins; hands on to it.
package m1;

public final class RxJavaPlugins {
    private RxJavaPlugins() {
    }

    public static void onError(Throwable error) {
        io.reactivex.plugins.RxJavaPlugins.onError(error);
    }
}

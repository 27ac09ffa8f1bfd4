// Stands in for io.reactivex.internal.util.NotificationLite; hands on to it.
package h1;

public final class NotificationLite {
    private NotificationLite() {
    }

    public static <T> Object next(T value) {
        return io.reactivex.internal.util.NotificationLite.next(value);
    }

    public static Object error(Throwable error) {
        return io.reactivex.internal.util.NotificationLite.error(error);
    }

    public static Object complete() {
        return io.reactivex.internal.util.NotificationLite.complete();
    }
}

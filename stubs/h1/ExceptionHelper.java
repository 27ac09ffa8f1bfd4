// Stands in for io.reactivex.internal.util.ExceptionHelper (RxJava 2 has no createNullPointerException, so it is made here).
package h1;

public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    public static NullPointerException createNullPointerException(String message) {
        return new NullPointerException(message);
    }
}

/*
 * Stateless singleton one-argument Kotlin function that hands a Throwable to the app's error log
 * and returns Unit.
 */
package player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLog;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE;

    /**
     * A null value passes the cast and is then rejected by logError's null check.
     */
    public Object invoke(Object value) {
        this.logError((Throwable)value);
        return Unit.INSTANCE;
    }

    public final void logError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.error(it);
    }

    ErrorLogger() {
        super(1);
    }

    static {
        INSTANCE = new ErrorLogger();
    }
}

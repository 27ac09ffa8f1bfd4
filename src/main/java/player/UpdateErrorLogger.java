/*
 * Stateless singleton one-argument Kotlin function that hands a Throwable to the app's error log
 * and returns Unit. Its body matches ErrorLogger's.
 */
package player;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLog;

final class UpdateErrorLogger extends Lambda implements Function1 {
    public static final UpdateErrorLogger INSTANCE;

    /**
     * A non-Throwable value throws ClassCastException. A null value is rejected by logUpdateError.
     */
    public Object invoke(Object value) {
        this.logUpdateError((Throwable)value);
        return Unit.INSTANCE;
    }

    public final void logUpdateError(Throwable it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.error(it);
    }

    UpdateErrorLogger() {
        super(1);
    }

    static {
        INSTANCE = new UpdateErrorLogger();
    }
}

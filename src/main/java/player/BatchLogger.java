/*
 * Writes each LoadState it receives to the debug log and returns Unit, so it fits wherever a
 * one-argument Kotlin function is expected.
 */
package player;

import app.data.LoadState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLog;

/**
 * Stateless singleton lambda; invoke casts its input, so non-LoadState values throw
 * ClassCastException.
 */
final class BatchLogger extends Lambda implements Function1 {
    public static final BatchLogger INSTANCE;

    public Object invoke(Object value) {
        // A null value passes the cast and is then rejected by the null check in logBatch.
        this.logBatch((LoadState)value);
        return Unit.INSTANCE;
    }

    public final void logBatch(LoadState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.debug("obtained banners: " + it);
    }

    BatchLogger() {
        // super(1) gives the lambda an arity of one parameter.
        super(1);
    }

    static {
        INSTANCE = new BatchLogger();
    }
}

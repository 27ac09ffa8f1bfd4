package player;

import app.data.BannerBatch;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLog;

/**
 * Stateless singleton lambda; invoke casts its input, so non-BannerBatch values throw
 * ClassCastException.
 */
final class BatchLogger extends Lambda implements Function1 {
    public static final BatchLogger INSTANCE;

    public Object invoke(Object value) {
        this.logBatch((BannerBatch)value);
        return Unit.INSTANCE;
    }

    public final void logBatch(BannerBatch it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.debug("obtained banners: " + it);
    }

    BatchLogger() {
        // Arity 1 matches Function1.
        super(1);
    }

    static {
        INSTANCE = new BatchLogger();
    }
}

/*
 * Stateless singleton Kotlin function of one argument that writes a BannerResult to the debug log
 * and returns Unit.
 */
package player;

import app.models.BannerResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLog;

final class BannersLogger extends Lambda implements Function1 {
    public static final BannersLogger INSTANCE;

    /**
     * A value that isn't a BannerResult throws ClassCastException here. A null value passes the
     * cast and fails logBanners' check.
     */
    public Object invoke(Object value) {
        this.logBanners((BannerResult)value);
        return Unit.INSTANCE;
    }

    public final void logBanners(BannerResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        AppLog.debug("Banners obtained: " + it);
    }

    BannersLogger() {
        super(1);
    }

    static {
        INSTANCE = new BannersLogger();
    }
}

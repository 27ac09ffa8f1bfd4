/*
 * Holds one process-wide BannerRepository, created as a StreamRepository on the first
 * getRepository call. Every later call returns that instance, whatever context it passes.
 */
package player;

import android.content.Context;
import app.data.BannerRepository;
import kotlin.jvm.internal.Intrinsics;
import radio.StreamRepository;

public final class BannerRepositoryHolder {
    private static BannerRepository repository;
    public static final BannerRepositoryHolder INSTANCE;

    public final BannerRepository getRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (repository == null) {
            // Only the first context given is passed to the StreamRepository constructor. Later
            // contexts are null-checked and then ignored.
            repository = new StreamRepository(context);
        }

        BannerRepository current = repository;
        Intrinsics.checkNotNull(current);
        return current;
    }

    private BannerRepositoryHolder() {
    }

    static {
        INSTANCE = new BannerRepositoryHolder();
    }
}

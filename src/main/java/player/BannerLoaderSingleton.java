/*
 * Lazily creates one BannerLoader on the first call and returns that same loader afterwards. Later
 * context arguments are only null-checked.
 */
package player;

import android.content.Context;
import kotlin.jvm.internal.Intrinsics;

public final class BannerLoaderSingleton {
    private static BannerLoader loader;
    public static final BannerLoaderSingleton INSTANCE;

    public final BannerLoader getLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (loader == null) {
            // Only the first caller's context reaches the loader, and through it the repository
            // holder.
            loader = new BannerLoader(context);
        }

        BannerLoader current = loader;
        Intrinsics.checkNotNull(current);
        return current;
    }

    private BannerLoaderSingleton() {
    }

    static {
        INSTANCE = new BannerLoaderSingleton();
    }
}

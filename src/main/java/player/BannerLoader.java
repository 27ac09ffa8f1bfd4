package player;

import app.data.BannerRepository;
import app.models.PlaybackInfo2;
import android.content.Context;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class BannerLoader {

    private final BannerRepository repository;
    private PlaybackInfo2 query;
    private U0.f_2 bannerStream;

    public BannerLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.repository = BannerRepositoryHolder.INSTANCE.getRepository(context);
        // Placeholder info with an empty second field, held until the first fetched info replaces
        // it.
        this.query = new PlaybackInfo2(
                "DemoRadio",
                "",
                null,
                null, null);
        // Always true in a fresh object, so the stream is always built here.
        if (bannerStream == null) {
            bannerStream = U0.f_2
                    .p(0L, 20L, TimeUnit.SECONDS)
                    .k(new X0.d_2(){
                        public Object a(Object o) {
                            // The incoming number is unused; every call fetches anew from the
                            // repository.
                            return this.loadBanners((long) ((Number) o).longValue());
                        }

                        public final U0.l_2 loadBanners(long it) {
                            return repository.observePlaybackInfo();
                        }
                    })
                    .i(new X0.c_2() {
                        public void a(Object o) {
                            this.update((PlaybackInfo2) o);
                        }

                        public final void update(PlaybackInfo2 it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Replaces query with each received info; the x(query) argument below
                            // was already read at construction.
                            query = it;
                        }
                    })
                    .u(1)
                    .F()
                    .x(query)
                    .s(
                            AndroidSchedulers.mainThread()
                    );
        }

    }

    public final U0.f_2<PlaybackInfo2> getBanners() {
        U0.f_2 banners = this.bannerStream;
        // Fallback to an empty stream; after the constructor above, bannerStream is set.
        if (this.bannerStream == null) {
            banners = U0.f_2.j();
            Intrinsics.checkNotNullExpressionValue(banners, "empty(...)");
        }

        return banners;
    }
}

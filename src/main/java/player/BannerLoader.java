package player;

import app.data.BannerRepository;
import app.models.PlaybackInfo2;
import android.content.Context;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class BannerLoader {

    private final BannerRepository repository;
    private PlaybackInfo2 query;
    private Observable bannerStream;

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
            bannerStream = Observable
                    .interval(0L, 20L, TimeUnit.SECONDS)
                    .flatMapSingle(new Function(){
                        public Object apply(Object o) {
                            // The incoming number is unused; every call fetches anew from the
                            // repository.
                            return this.loadBanners(((Number) o).longValue());
                        }

                        public final SingleSource loadBanners(long it) {
                            return repository.observePlaybackInfo();
                        }
                    })
                    .doOnNext(new Consumer() {
                        public void accept(Object o) {
                            this.update((PlaybackInfo2) o);
                        }

                        public final void update(PlaybackInfo2 it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Replaces query with each received info; the startWith(query) argument
                            // below was already read at construction.
                            query = it;
                        }
                    })
                    .replay(1)
                    .refCount()
                    .startWith(query)
                    .observeOn(
                            AndroidSchedulers.mainThread()
                    );
        }

    }

    public final Observable<PlaybackInfo2> getBanners() {
        Observable banners = this.bannerStream;
        // Fallback to an empty stream; after the constructor above, bannerStream is set.
        if (this.bannerStream == null) {
            banners = Observable.empty();
            Intrinsics.checkNotNullExpressionValue(banners, "empty(...)");
        }

        return banners;
    }
}

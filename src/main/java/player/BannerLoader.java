/*
 * Polls the shared banner repository for now-playing info and serves the results as one
 * Observable. The constructor first seeds a default info and then builds the stream. A tick every
 * 20 seconds triggers a fetch, and each fetched value is stored in playbackInfo. The stream is
 * shared, and the default is put in front before results move to the Android main thread.
 * getPlaybackInfo returns that stream.
 */
package player;

import app.data.BannerRepository;
import app.models.NowPlayingInfo;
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
    private NowPlayingInfo playbackInfo;
    private Observable playbackInfoStream;

    public BannerLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The holder caches the repository statically, so every BannerLoader polls the same
        // instance.
        this.repository = BannerRepositoryHolder.INSTANCE.getRepository(context);
        this.playbackInfo = new NowPlayingInfo(
                "DemoRadio",
                "",
                null,
                null, null);
        if (playbackInfoStream == null) {
            // Ticks start at once, so a fetch begins as soon as something subscribes.
            // replay(1).refCount() shares one polling chain among concurrent subscribers: the
            // first subscriber starts it and it is disposed when the last one leaves.
            playbackInfoStream = Observable
                    .interval(0L, 20L, TimeUnit.SECONDS)
                    .flatMapSingle(new Function(){
                        public Object apply(Object o) {
                            return this.loadPlaybackInfo(((Number) o).longValue());
                        }

                        // The tick value is ignored. flatMapSingle starts each fetch without
                        // waiting for the previous one, so slow fetches can overlap and finish out
                        // of order. An error from any fetch ends the stream.
                        public final SingleSource loadPlaybackInfo(long it) {
                            return repository.observePlaybackInfo();
                        }
                    })
                    .doOnNext(new Consumer() {
                        public void accept(Object o) {
                            this.update((NowPlayingInfo) o);
                        }

                        // This runs before observeOn, so the field is written on the thread that
                        // delivers the fetch, not on the main thread.
                        public final void update(NowPlayingInfo it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Replaces playbackInfo with each received info; the startWith(playbackInfo)
                            // argument below was already read at construction.
                            playbackInfo = it;
                        }
                    })
                    .replay(1)
                    .refCount()
                    .startWith(playbackInfo)
                    .observeOn(
                            AndroidSchedulers.mainThread()
                    );
        }

    }

    public final Observable<NowPlayingInfo> getPlaybackInfo() {
        Observable stream = this.playbackInfoStream;
        // Fallback to an empty stream; after the constructor above, playbackInfoStream is set.
        if (this.playbackInfoStream == null) {
            stream = Observable.empty();
            Intrinsics.checkNotNullExpressionValue(stream, "empty(...)");
        }

        return stream;
    }
}

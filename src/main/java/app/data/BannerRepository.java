/*
 * Declares the station data the app reads: the current stream, stream downloads with a chosen
 * quality, and one-shot Singles for banners, playback info and podcasts, plus a stream of load
 * states. DefaultImpls lets callers refresh with refreshRemote left at its default.
 */
package app.data;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.models.BannerResult;
import app.models.NowPlayingInfo;
import app.models.PodcastInfo;
import app.models.StreamItem;
import app.models.StreamList;

/**
 * Streams, banners, podcasts and playback info of the station, as StreamRepository serves them.
 */
public interface BannerRepository {
    Single<BannerResult> observeBanners();

    StreamItem getCurrentStream();

    void downloadStreams(boolean refreshRemote);

    Observable<LoadState<StreamList>> observeState();

    Single<NowPlayingInfo> observePlaybackInfo();

    Single<LoadState<PodcastInfo>> observePodcasts();

    void setCurrentStreamQuality(long quality);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * refresh(refreshRemote = true): bit 1 of mask replaces refreshRemote with its default.
         * The marker only makes the signature distinct and is not read.
         */
        public static void refresh(BannerRepository repository, boolean refreshRemote, int mask, Object marker) {
            // Example: refresh(repository, false, 1, null) calls downloadStreams(true). With mask
            // 0 the passed false goes through unchanged.
            if ((mask & 1) != 0) {
                refreshRemote = true;
            }
            // The refresh always ends in exactly one downloadStreams call on the given repository.
            repository.downloadStreams(refreshRemote);
        }
    }
}

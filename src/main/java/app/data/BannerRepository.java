package app.data;

import U0.f_2;
import U0.j_2;

import app.models.BannerResult;
import app.models.PlaybackInfo2;
import app.models.PodcastInfo;
import app.models.Stream2;
import app.models.StreamList;

/**
 * Streams, banners, podcasts and playback info of the station, as StreamRepository serves them.
 */
public interface BannerRepository {
    j_2<BannerResult> observeBanners();

    Stream2 getCurrentStream();

    void downloadStreams(boolean refreshRemote);

    f_2<BannerBatch<StreamList>> observeState();

    j_2<PlaybackInfo2> observePlaybackInfo();

    j_2<BannerBatch<PodcastInfo>> observePodcasts();

    void setCurrentStreamQuality(long quality);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * refresh(refreshRemote = true): bit 1 of mask replaces refreshRemote with its default.
         * The marker only makes the signature distinct and is not read.
         */
        public static void refresh(BannerRepository repository, boolean refreshRemote, int mask, Object marker) {
            if ((mask & 1) != 0) {
                refreshRemote = true;
            }
            repository.downloadStreams(refreshRemote);
        }
    }
}

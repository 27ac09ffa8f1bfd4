package radio;

import U0.j_2;

import pl.braberio.repo.response.Banners;
import pl.braberio.repo.response.PlaybackInfo;
import pl.braberio.repo.response.Streams;

import retrofit2.http.GET;

import unnamed.Podcasts;

/**
 * The station's web service; every path is relative to the base URL StreamRepository sets.
 */
public interface StreamApi {
    @GET("streams")
    j_2<Streams> getStreams();

    @GET("banners")
    j_2<Banners> getBanners();

    @GET("playbackInfo")
    j_2<PlaybackInfo> getPlaybackInfo();

    @GET("podcasts")
    j_2<Podcasts> getPodcasts();
}

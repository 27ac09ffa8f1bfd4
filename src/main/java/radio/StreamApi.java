/*
 * Declares the station's four GET endpoints for Retrofit; each returns an RxJava Single that emits
 * one parsed response or an error, and the request is made when the Single is subscribed.
 */
package radio;

import io.reactivex.Single;

import pl.braberio.repo.response.Banners;
import pl.braberio.repo.response.PlaybackInfo;
import pl.braberio.repo.response.Streams;

import retrofit2.http.GET;

import pl.braberio.repo.response.Podcasts;

/**
 * The station's web service; every path is relative to the base URL StreamRepository sets.
 */
public interface StreamApi {
    @GET("streams")
    Single<Streams> getStreams();

    @GET("banners")
    Single<Banners> getBanners();

    @GET("playbackInfo")
    Single<PlaybackInfo> getPlaybackInfo();

    @GET("podcasts")
    Single<Podcasts> getPodcasts();
}

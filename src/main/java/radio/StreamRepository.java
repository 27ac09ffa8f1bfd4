/*
 * Loads radio streams, banners, podcasts and now-playing data from a Retrofit API built in the
 * constructor, and keeps a local stream store in sync. downloadStreams reads the stored streams
 * and publishes them to stateRelay with one marked as default. It can then fetch remote streams,
 * save newer versions, and publish the remote list when nothing was stored. The downloading flag
 * lets one run proceed at a time, and the current-quality preference decides which stream is the
 * default. The other observe methods map API responses into app models and swap failures for
 * fallback values.
 */
package radio;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.rxkotlin.SubscribersKt;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.data.BannerRepository;
import app.data.LoadState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.models.Banner;
import app.models.BannerResult;
import app.models.NowPlayingInfo;
import app.models.PlayedSongsList;
import app.models.PodcastInfo;
import app.models.SongWithAlbumCover;
import app.models.StreamItem;
import app.models.StreamList;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.Unit;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

import pl.braberio.repo.database.StreamStore;
import pl.braberio.repo.response.Banners;
import pl.braberio.repo.response.PlaybackInfo;
import pl.braberio.repo.response.SongMapper;
import pl.braberio.repo.response.Stream;
import pl.braberio.repo.response.Streams;

import timber.log.Timber;

import kotlin.collections.CollectionsKt;

import pl.braberio.repo.response.Podcasts;

import pl.braberio.repo.database.StreamEntity;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class StreamRepository implements BannerRepository {
    /**
     * The create() variant of this adapter runs calls synchronously on the subscribing thread, so
     * API chains without subscribeOn run wherever the caller subscribes.
     */
    private final RxJava2CallAdapterFactory adapterFactory;
    /**
     * Holds the API base URL and the current stream quality id, where 0 means no stream has been
     * chosen yet.
     */
    private final SharedPreferences prefs;
    private final StreamStore database;
    /**
     * Keeps the latest stream-list LoadState and replays it to each new subscriber of
     * observeState; written by downloadStreams, loadLocalStreams and StreamsMerger.
     */
    private final BehaviorSubject stateRelay;
    private StreamApi api;
    /**
     * Set by compareAndSet at the start of downloadStreams and cleared in both result handlers, so
     * a call made while a run is in flight is dropped, not queued.
     */
    private final AtomicBoolean downloading;

    /**
     * Logs banner request failures in observeBanners; the error still flows on to BannersFallback.
     */
    static final class ErrorLogger implements Consumer {
        public static final ErrorLogger INSTANCE = new ErrorLogger();

        ErrorLogger() {
        }

        public final void logError(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "it");
            Timber.e(th);
        }

        @Override // io.reactivex.functions.Consumer
        public void accept(Object obj) {
            logError((Throwable) obj);
        }
    }

    /**
     * Replaces any banner request failure with an empty Banners response, so observeBanners still
     * reaches BannersMapper and emits an empty BannerResult.
     */
    static final class BannersFallback implements Function {
        public static final BannersFallback INSTANCE = new BannersFallback();

        BannersFallback() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return fallbackBanners((Throwable) obj);
        }

        public final SingleSource fallbackBanners(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "it");
            return Single.just(new Banners(CollectionsKt.emptyList()));
        }
    }

    static final class BannersMapper implements Function {
        public static final BannersMapper INSTANCE = new BannersMapper();

        BannersMapper() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return mapBanners((Banners) obj);
        }

        /**
         * Copies each banner's image URL and click URL into an app Banner in server order; the
         * list is presized to the source size, or 10 when the source isn't a Collection.
         */
        public final BannerResult mapBanners(Banners banners) {
            Intrinsics.checkNotNullParameter(banners, "it");
            Iterable<Banners.Banner> iterableBanners = banners.getBanners();
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableBanners, 10));
            for (Banners.Banner banner : iterableBanners) {
                arrayList.add(new Banner(banner.getBannerUrl(), banner.getBannerOnClickUrl()));
            }
            return new BannerResult(arrayList);
        }
    }

    static final class PodcastsMapper implements Function {
        public static final PodcastsMapper INSTANCE = new PodcastsMapper();

        PodcastsMapper() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return mapPodcasts((Podcasts) obj);
        }

        /**
         * Builds one Podcast per response entry, each with its episodes in order, and wraps the
         * result in LoadState.Success; the fifth Podcast argument is always the empty string here.
         */
        public final LoadState mapPodcasts(Podcasts podcasts) {
            Intrinsics.checkNotNullParameter(podcasts, "it");
            Iterable<Podcasts.Podcast> iterablePodcasts = podcasts.getPodcasts();
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterablePodcasts, 10));
            for (Podcasts.Podcast podcast : iterablePodcasts) {
                long podcastId = podcast.getPodcastId();
                String title = podcast.getTitle();
                String podcastDescription = podcast.getDescription();
                String iconUrl = podcast.getIconUrl();
                Iterable<Podcasts.Podcast.Episode> iterableEpisodes = podcast.getEpisodes();
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableEpisodes, 10));
                for (Podcasts.Podcast.Episode episode : iterableEpisodes) {
                    long episodeId = episode.getEpisodeId();
                    String title2 = episode.getTitle();
                    String description = episode.getDescription();
                    String duration = episode.getDuration();
                    // A null duration becomes the empty string; every other episode field is
                    // passed through as it is.
                    arrayList2.add(new PodcastInfo.Episode(episodeId, title2, description, duration == null ? "" : duration, episode.getSize(), episode.getUrl()));
                }
                arrayList.add(new PodcastInfo.Podcast(podcastId, title, podcastDescription, iconUrl, "", arrayList2));
            }
            return new LoadState.Success(new PodcastInfo(arrayList));
        }
    }

    static final class PodcastsErrorFallback implements Function {
        public static final PodcastsErrorFallback INSTANCE = new PodcastsErrorFallback();

        PodcastsErrorFallback() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return fallbackPodcasts((Throwable) obj);
        }

        /**
         * Turns any podcast request or mapping error into a LoadState.Error value, so
         * observePodcasts emits that value instead of ending in onError.
         */
        public final SingleSource fallbackPodcasts(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "it");
            return Single.just(new LoadState.Error(th));
        }
    }

    /**
     * Gets the local stream list. With refreshRemote set, it fetches remote streams and merges them.
     * Otherwise it passes the local list through with no remote call.
     */
    static final class ConditionalStreamSync implements Function {
        final boolean refreshRemote;
        final StreamRepository repository;
        /**
         * Stream id read from preferences when the run started, passed on so the merger picks the
         * same default as loadLocalStreams.
         */
        final long currentQuality;

        /**
         * With localWasEmpty set, the local store was empty, so loadLocalStreams published nothing
         * and this merger has to publish the list.
         */
        static final class StreamsMerger implements Function {
            final boolean localWasEmpty;
            final StreamRepository repository;
            final long currentQuality;

            StreamsMerger(boolean localWasEmpty, StreamRepository streamRepository, long quality) {
                this.localWasEmpty = localWasEmpty;
                this.repository = streamRepository;
                this.currentQuality = quality;
            }

            @Override // io.reactivex.functions.Function
            public Object apply(Object obj) {
                return mergeStreams((StreamList) obj);
            }

            /**
             * Converts remote items to entities and writes each one whose version beats the stored
             * copy. Only when the store was empty does it publish the remote list with a default
             * flag. It runs on the Android main thread because it is mapped after observeOn in
             * createStreamsObservable, and it returns the remote items unchanged.
             */
            public final List mergeStreams(StreamList streamList) {
                Intrinsics.checkNotNullParameter(streamList, "streams");
                List<StreamItem> iterableStreams = streamList.getStreams();
                ArrayList<StreamEntity> arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableStreams, 10));
                for (StreamItem stream : iterableStreams) {
                    Long id = stream.getId();
                    Float version = stream.getVersion();
                    // A null remote version is stored as 0.0.
                    arrayList.add(new StreamEntity(id, version == null ? 0.0f : version.floatValue(), stream.getName(), stream.getKbs(), stream.getStreamUrl()));
                }
                StreamRepository streamRepository = this.repository;
                // Only a newer version replaces the stored stream
                for (StreamEntity stream2 : arrayList) {
                    StreamStore database = streamRepository.database;
                    Long id = stream2.getId();
                    // A null id is looked up as 0, and a missing stored stream counts as version 0
                    // below.
                    StreamEntity storedStream = database.getStreamById(id != null ? id.longValue() : 0L);
                    Float storedVersion = storedStream != null ? storedStream.getVersion() : null;
                    float storedVersionValue = storedVersion == null ? 0.0f : storedVersion.floatValue();
                    Float remoteVersion = stream2.getVersion();
                    // Example: stored 1.0 and remote 1.5 inserts; remote 1.0 is skipped. A new
                    // stream whose version is 0 or null is not inserted, since 0 > 0 is false.
                    if ((remoteVersion == null ? 0.0f : remoteVersion.floatValue()) > storedVersionValue) {
                        streamRepository.database.insertStream(stream2);
                    }
                }
                // When local streams existed, loadLocalStreams already published them; the relay
                // is left alone and the stored updates appear on the next load.
                if (!this.localWasEmpty) {
                    return iterableStreams;
                }
                // Example: remote ids 1, 2 and 3 at 64, 128 and 320 kbs with saved quality 0 mark
                // id 3 as default; saved quality 2 marks id 2.
                long quality = this.currentQuality;
                StreamEntity highestKbsStream = null;
                StreamEntity selectedStream = null;
                for (StreamEntity stream3 : arrayList) {
                    Long id = stream3.getId();
                    if (id != null && id.longValue() == quality) {
                        selectedStream = stream3;
                    }
                    Number kbs = stream3.getKbs();
                    Intrinsics.checkNotNullExpressionValue(kbs, "getKbs(...)");
                    int kbsValue = kbs.intValue();
                    Integer highestKbs = highestKbsStream != null ? highestKbsStream.getKbs() : null;
                    int highestKbsValue = highestKbs != null ? highestKbs.intValue() : 0;
                    // The strict comparison keeps the first stream among equal bitrates, and a
                    // stream at 0 kbs or less never becomes highest.
                    if (kbsValue > highestKbsValue) {
                        highestKbsStream = stream3;
                    }
                }
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableStreams, 10));
                for (StreamItem stream6 : iterableStreams) {
                    Long id3 = stream6.getId();
                    Float version3 = stream6.getVersion();
                    String name = stream6.getName();
                    Integer kbs6 = stream6.getKbs();
                    String streamUrl = stream6.getStreamUrl();
                    Long id4 = stream6.getId();
                    Long defaultId = selectedStream != null ? selectedStream.getId() : null;
                    if (defaultId == null) {
                        defaultId = highestKbsStream != null ? highestKbsStream.getId() : null;
                        // With no id match and no positive bitrate, 0 is used, so no item is
                        // marked unless one has id 0.
                        if (defaultId == null) {
                            defaultId = 0L;
                        }
                    }
                    arrayList2.add(new StreamItem(id3, version3, name, kbs6, streamUrl, id4 != null && id4.longValue() == defaultId.longValue()));
                }
                BehaviorSubject stateRelay = this.repository.stateRelay;
                StreamList streamList2 = new StreamList(arrayList2);
                // Once this Success replaces Loading, the error handler in downloadStreams no
                // longer overwrites the state.
                stateRelay.onNext(new LoadState.Success(streamList2));
                return iterableStreams;
            }
        }

        ConditionalStreamSync(boolean refreshRemote, StreamRepository streamRepository, long quality) {
            this.refreshRemote = refreshRemote;
            this.repository = streamRepository;
            this.currentQuality = quality;
        }

        @Override
        public Object apply(Object obj) {
            return syncStreams((List) obj);
        }

        public final SingleSource syncStreams(List list) {
            // Without refreshRemote, the local list is returned as is.
            if (this.refreshRemote) {
                // A null or empty local list tells the merger to publish the remote list;
                // otherwise the merger only saves.
                if (list != null && !list.isEmpty()) {
                    Single mergedSingle = this.repository.createStreamsObservable().map(new StreamsMerger(false, this.repository, this.currentQuality));
                    Intrinsics.checkNotNull(mergedSingle);
                    return mergedSingle;
                }
                Single mergedSingle2 = this.repository.createStreamsObservable().map(new StreamsMerger(true, this.repository, this.currentQuality));
                Intrinsics.checkNotNull(mergedSingle2);
                return mergedSingle2;
            }
            Single localSingle = Single.just(list);
            Intrinsics.checkNotNull(localSingle);
            return localSingle;
        }
    }

    /**
     * Passing second before first reverses the order that ComparisonsKt.compareValues gives. getCurrentStream takes
     * index 0 of the sorted list.
     */
    static final class KbsComparator implements Comparator {
        KbsComparator() {
        }

        @Override // java.util.Comparator
        public final int compare(Object first, Object second) {
            // compareValues ranks null below any value, so with the arguments swapped the order is
            // descending kbs with null kbs last. Example: 64, 320, 128 sorts to 320, 128, 64.
            return ComparisonsKt.compareValues(((StreamEntity) second).getKbs(), ((StreamEntity) first).getKbs());
        }
    }

    static final class StreamsMapper implements Function {
        public static final StreamsMapper INSTANCE = new StreamsMapper();

        StreamsMapper() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return mapStreams((Streams) obj);
        }

        /**
         * A missing streams array yields an empty StreamList instead of null; each entry is copied
         * field by field with the default flag false.
         */
        public final StreamList mapStreams(Streams streams) {
            Intrinsics.checkNotNullParameter(streams, "it");
            Iterable<Stream> iterableStreams = streams.getStreams();
            ArrayList arrayList = null;
            if (iterableStreams != null) {
                arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterableStreams, 10));
                for (Stream stream : iterableStreams) {
                    arrayList.add(new StreamItem(stream.getId(), stream.getVersion(), stream.getName(), stream.getKbs(), stream.getStreamUrl(), false, 32, null));
                }
            }
            return new StreamList(arrayList == null ? CollectionsKt.emptyList() : arrayList);
        }
    }

    /**
     * Only logs; the error still reaches the error handler subscribed in downloadStreams.
     */
    static final class RemoteStreamsErrorLogger implements Consumer {
        public static final RemoteStreamsErrorLogger INSTANCE = new RemoteStreamsErrorLogger();

        RemoteStreamsErrorLogger() {
        }

        public final void logRemoteError(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "it");
            Timber.e(th, "Error while downloading remote streams");
        }

        @Override // io.reactivex.functions.Consumer
        public void accept(Object obj) {
            logRemoteError((Throwable) obj);
        }
    }

    static final class PlaybackInfoMapper implements Function {
        public static final PlaybackInfoMapper INSTANCE = new PlaybackInfoMapper();

        PlaybackInfoMapper() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return mapPlaybackInfo((PlaybackInfo) obj);
        }

        /**
         * The next song is built directly from playNext, while the three played songs and the
         * current one go through SongMapper. Any exception thrown here, such as from a null nested
         * object, becomes the fallback through onErrorResumeNext in observePlaybackInfo.
         */
        public final NowPlayingInfo mapPlaybackInfo(PlaybackInfo playbackInfo) {
            Intrinsics.checkNotNullParameter(playbackInfo, "it");
            String dj = playbackInfo.getDj();
            String onAir = playbackInfo.getOnAir();
            SongWithAlbumCover songWithAlbumCover = new SongWithAlbumCover(playbackInfo.getPlayNext().getArtist(), playbackInfo.getPlayNext().getTitle(), playbackInfo.getPlayNext().getItunesUrl(), playbackInfo.getPlayNext().getItunesCover(), null, 16, null);
            SongWithAlbumCover playedSong1 = SongMapper.mapSong(playbackInfo.getPlayed().getP1());
            SongWithAlbumCover playedSong2 = SongMapper.mapSong(playbackInfo.getPlayed().getP2());
            SongWithAlbumCover playedSong3 = SongMapper.mapSong(playbackInfo.getPlayed().getP3());
            PlayedSongsList playedSongsList = new PlayedSongsList(playedSong1, playedSong2, playedSong3);
            SongWithAlbumCover nowPlaying = SongMapper.mapSong(playbackInfo.getPlayNow());
            return new NowPlayingInfo(onAir, dj, songWithAlbumCover, playedSongsList, nowPlaying);
        }
    }

    static final class PlaybackInfoFallback implements Function {
        public static final PlaybackInfoFallback INSTANCE = new PlaybackInfoFallback();

        PlaybackInfoFallback() {
        }

        @Override // io.reactivex.functions.Function
        public Object apply(Object obj) {
            return fallbackPlaybackInfo((Throwable) obj);
        }

        public final SingleSource fallbackPlaybackInfo(Throwable th) {
            Intrinsics.checkNotNullParameter(th, "it");
            // On any failure it emits a fixed on-air label, with null for dj, next song, played
            // list and current song.
            return Single.just(new NowPlayingInfo("Radio Example", null, null, null, null));
        }
    }

    /**
     * Reads preferences and the store singleton, then builds the HTTP client and the Retrofit
     * service; nothing here touches the network.
     */
    public StreamRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.adapterFactory = RxJava2CallAdapterFactory.create();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StreamStore streamStore = StreamStore.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(streamStore, "getInstance(...)");
        this.database = streamStore;
        BehaviorSubject subject = BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create(...)");
        this.stateRelay = subject;
        Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Sets 20-second connect and read timeouts and HTTP/1.1 only, and the pool keeps no idle
        // connections, so each request opens a fresh connection.
        OkHttpClient.Builder configuredBuilder = clientBuilder.connectTimeout(20L, timeUnit).readTimeout(20L, timeUnit).connectionPool(new ConnectionPool(0, 20L, timeUnit)).protocols(CollectionsKt.listOf(Protocol.HTTP_1_1)).retryOnConnectionFailure(true);
        // The configurer hands back the same builder it gets, so configuredBuilder still holds
        // every setting even though the return value is not used.
        ClientConfigurer.COMPANION.create().configure(configuredBuilder);
        // The base URL comes from preferences, with the in-code default when the key is unset;
        // Retrofit requires it to end with a slash.
        StreamApi service = new Retrofit.Builder().baseUrl(this.prefs.getString("com.ergore.apiBaseUrl", "https://radio.example/webservices/v2/")).addConverterFactory(MoshiConverterFactory.create(moshi)).client(configuredBuilder.build()).addCallAdapterFactory(this.adapterFactory).build().create(StreamApi.class);
        Intrinsics.checkNotNullExpressionValue(service, "create(...)");
        this.api = service;
        this.downloading = new AtomicBoolean(false);
    }

    /**
     * The request runs on the io scheduler and results are delivered on the Android main thread;
     * errors are logged and passed on, not replaced.
     */
    private final Single createStreamsObservable() {
        Single single = this.api.getStreams().map(StreamsMapper.INSTANCE).doOnError(RemoteStreamsErrorLogger.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(single, "observeOn(...)");
        return single;
    }

    /**
     * Publishes the stored streams as Success with one marked default, but only if there are any.
     * It returns the raw list either way so ConditionalStreamSync can tell whether the store was
     * empty.
     */
    private static final List loadLocalStreams(StreamRepository streamRepository, long currentQuality) {
        List<StreamEntity> listStreams = streamRepository.database.listStreams();
        Intrinsics.checkNotNull(listStreams);
        StreamEntity selectedStream = null;
        StreamEntity highestKbsStream = null;
        for (StreamEntity stream : listStreams) {
            Long id = stream.getId();
            // A currentQuality of 0 matches no stream unless one has id 0, so the highest-bitrate
            // fallback applies.
            if (id != null && id.longValue() == currentQuality) {
                selectedStream = stream;
            }
            Number kbs = stream.getKbs();
            Intrinsics.checkNotNullExpressionValue(kbs, "getKbs(...)");
            int kbsValue = kbs.intValue();
            Integer highestKbs = highestKbsStream != null ? highestKbsStream.getKbs() : null;
            int highestKbsValue = highestKbs != null ? highestKbs.intValue() : 0;
            if (kbsValue > highestKbsValue) {
                highestKbsStream = stream;
            }
        }
        // On an empty store nothing is published, so stateRelay stays at Loading until
        // StreamsMerger or the error handler replaces it.
        if (!listStreams.isEmpty()) {
            Iterable<StreamEntity> iterable = listStreams;
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (StreamEntity stream2 : iterable) {
                Long id2 = stream2.getId();
                Float version = stream2.getVersion();
                String name = stream2.getName();
                Integer kbs2 = stream2.getKbs();
                String streamUrl = stream2.getStreamUrl();
                Long id3 = stream2.getId();
                // The saved stream is the default, otherwise the one with the highest bitrate
                Long defaultId = selectedStream != null ? selectedStream.getId() : null;
                if (defaultId == null) {
                    defaultId = highestKbsStream != null ? highestKbsStream.getId() : null;
                    if (defaultId == null) {
                        defaultId = 0L;
                    }
                }
                arrayList.add(new StreamItem(id2, version, name, kbs2, streamUrl, id3 != null && id3.longValue() == defaultId.longValue()));
            }
            BehaviorSubject relay = streamRepository.stateRelay;
            StreamList streamList = new StreamList(arrayList);
            relay.onNext(new LoadState.Success(streamList));
        }
        return listStreams;
    }

    @Override // app.data.BannerRepository
    public Single observeBanners() {
        // No subscribeOn here, so the request runs on the subscribing thread. The fallback sits
        // before map, so a failed request still yields an empty BannerResult, and only a mapping
        // error reaches the subscriber.
        Single single = this.api.getBanners().doOnError(ErrorLogger.INSTANCE).onErrorResumeNext(BannersFallback.INSTANCE).map(BannersMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(single, "map(...)");
        return single;
    }

    @Override // app.data.BannerRepository
    public StreamItem getCurrentStream() {
        // 0 is the unset value; any positive id is treated as already chosen.
        long currentQuality = this.prefs.getLong("com.ergore.currentStreamQuality", 0L);
        StreamEntity stream;
        if (currentQuality > 0) {
            // When no stored stream has this id, the Kotlin check throws NullPointerException.
            stream = this.database.getStreamById(currentQuality);
            Intrinsics.checkNotNullExpressionValue(stream, "getStreamById(...)");
        } else {
            List<StreamEntity> listStreams = this.database.listStreams();
            Intrinsics.checkNotNull(listStreams);
            // The list from the store is sorted in place, and only when it holds two or more
            // streams.
            if (listStreams.size() > 1) {
                CollectionsKt.sortWith(listStreams, new KbsComparator());
            }
            // Index 0 needs at least one stored stream; an empty store throws
            // IndexOutOfBoundsException here.
            StreamEntity fallbackStream = listStreams.get(0);
            SharedPreferences sharedPrefs = this.prefs;
            Intrinsics.checkNotNullExpressionValue(sharedPrefs, "sharedPrefs");
            SharedPreferences.Editor editor = sharedPrefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            Number id = fallbackStream.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            // Saving the picked id makes later calls take the lookup branch above and makes
            // downloadStreams mark this stream as default; apply writes asynchronously.
            editor.putLong("com.ergore.currentStreamQuality", id.longValue());
            editor.apply();
            stream = fallbackStream;
            Intrinsics.checkNotNull(stream);
        }
        return StreamMapperKt.toStreamItem(stream);
    }

    @Override // app.data.BannerRepository
    public void downloadStreams(boolean refreshRemote) {
        // Only the caller that flips false to true runs a download; every other call returns at
        // once.
        if (this.downloading.compareAndSet(false, true)) {
            // Read once per run and passed to both loadLocalStreams and ConditionalStreamSync, so
            // both pick the same default.
            final long currentQuality = this.prefs.getLong("com.ergore.currentStreamQuality", 0L);
            // Loading goes out first so the error handler can tell whether any Success was
            // published since.
            this.stateRelay.onNext(LoadState.Loading.INSTANCE);
            // No subscribeOn is applied, so loadLocalStreams runs during subscribeBy on the
            // calling thread; the remote part switches threads inside createStreamsObservable.
            Single single = Single.fromCallable(() -> loadLocalStreams(this, currentQuality)).flatMap(new ConditionalStreamSync(refreshRemote, this, currentQuality));
            Intrinsics.checkNotNullExpressionValue(single, "flatMap(...)");
            SubscribersKt.subscribeBy(single, new Function1() {
                @Override
                public Object invoke(Object obj) {
                    handle((Throwable) obj);
                    return Unit.INSTANCE;
                }

                public final void handle(Throwable th) {
                    Intrinsics.checkNotNullParameter(th, "it");
                    // The flag is cleared first so a later call can start a new run even after a
                    // failure.
                    StreamRepository.this.downloading.set(false);
                    Timber.e(th, "Error while downloading streams");
                    // Only Loading is replaced, so a failed remote refresh keeps already published
                    // local streams. Example: stored streams exist and the network fails, so the
                    // relay keeps its Success.
                    if (StreamRepository.this.stateRelay.getValue() instanceof LoadState.Loading) {
                        StreamRepository.this.stateRelay.onNext(new LoadState.Error(th));
                    }
                }
            }, new Function1() {
                @Override
                public Object invoke(Object obj) {
                    handle((List) obj);
                    return Unit.INSTANCE;
                }

                public final void handle(List list) {
                    // The emitted list is not used, because loadLocalStreams or StreamsMerger has
                    // already pushed the states.
                    StreamRepository.this.downloading.set(false);
                    Timber.d("Streams downloaded successfully");
                }
            });
        }
    }

    @Override // app.data.BannerRepository
    public Observable observeState() {
        // hide() exposes the relay as a plain Observable, so callers cannot push states into it.
        Observable observable = this.stateRelay.hide();
        Intrinsics.checkNotNullExpressionValue(observable, "hide(...)");
        return observable;
    }

    @Override // app.data.BannerRepository
    public Single observePlaybackInfo() {
        // map comes before onErrorResumeNext, so both request and mapping failures give the
        // fallback; the request runs on io and results arrive on the main thread.
        Single single = this.api.getPlaybackInfo().map(PlaybackInfoMapper.INSTANCE).onErrorResumeNext(PlaybackInfoFallback.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(single, "observeOn(...)");
        return single;
    }

    @Override // app.data.BannerRepository
    public Single observePodcasts() {
        // Errors become LoadState.Error values instead of terminating the Single; there is no
        // scheduler, so the request runs where it is subscribed.
        Single single = this.api.getPodcasts().map(PodcastsMapper.INSTANCE).onErrorResumeNext(PodcastsErrorFallback.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(single, "onErrorResumeNext(...)");
        return single;
    }

    @Override // app.data.BannerRepository
    public void setCurrentStreamQuality(long quality) {
        // Saves the id, then reloads from the store without a remote call so stateRelay gets the
        // list with the new default marked. If a download is already running, this reload is
        // dropped by the downloading guard.
        this.prefs.edit().putLong("com.ergore.currentStreamQuality", quality).apply();
        downloadStreams(false);
    }
}

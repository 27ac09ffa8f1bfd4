/*
 * Exposes the repository's streams as a list of display items and forwards the user's choice back
 * to the repository. The constructor turns the repository's state stream into LiveData and feeds
 * it into a MediatorLiveData through StreamListUpdater, which writes each successful list back
 * into that same mediator. The source is observed only while the mediator has active observers, so
 * the repository stream is consumed only while getStreams is being watched.
 */
package app.daltario;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.data.BannerRepository;

import player.BannerRepositoryHolder;

public final class StreamListViewModel extends ViewModel {

    private final Application application;
    private final BannerRepository repository;
    private final LiveData source;
    private final MediatorLiveData streams;

    public StreamListViewModel(Application application) {
        super();
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;

        this.repository = BannerRepositoryHolder.INSTANCE.getRepository(application);
        // LATEST drops intermediate states when the consumer is slower than the repository, so
        // only the newest state is delivered.
        Flowable s = repository.observeState().toFlowable(BackpressureStrategy.LATEST);
        Intrinsics.checkNotNullExpressionValue(s, "toFlowable(...)");
        LiveData live = LiveDataReactiveStreams.fromPublisher(s);
        Intrinsics.checkNotNullExpressionValue(live, "LiveDataReactiveStreams.fromPublisher(this)");
        this.source = live;
        MediatorLiveData mediator = new MediatorLiveData();

        Function1 updater = new StreamListUpdater(mediator);

        // Source callbacks arrive on the main thread, which the updater's setValue call requires.
        mediator.addSource(source, o -> invokeObserver(updater, o));
        streams = mediator;
    }

    /**
     * Adapts a LiveData observer callback to the Kotlin function; the updater's Unit result is
     * discarded.
     */
    private static final void invokeObserver(Function1 tmp0, Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(o);
    }

    public final MediatorLiveData<java.util.List<StreamItem>> getStreams() {
        return streams;
    }

    /**
     * Passes the id unchanged; the list's ids come from StreamListUpdater, where a missing id
     * becomes 0.
     */
    public final void selectStream(long streamId) {
        repository.setCurrentStreamQuality(streamId);
    }

    /**
     * Display-ready copy of one stream. Equality and hash cover all four fields, so two items are
     * equal only when label, id, URL and default flag all match.
     */
    public static final class StreamItem {

        private final String name;
        private final long streamId;
        private final String url;
        private final boolean defaultFlag;

        public StreamItem(String name, long streamId, String url, boolean defaultFlag) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(url, "url");
            this.name = name;
            this.streamId = streamId;
            this.url = url;
            this.defaultFlag = defaultFlag;
        }

        public final boolean isDefault() {
            return defaultFlag;
        }

        public final long getStreamId() {
            return streamId;
        }

        public final String getName() {
            return name;
        }

        public final String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StreamItem)) return false;

            StreamItem streamItem = (StreamItem) o;

            if (!Intrinsics.areEqual(name, streamItem.name)) return false;
            if (streamId != streamItem.streamId) return false;
            if (!Intrinsics.areEqual(url, streamItem.url)) return false;
            if (defaultFlag != streamItem.defaultFlag) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + Long.hashCode(streamId);
            result = 31 * result + url.hashCode();
            result = 31 * result + (defaultFlag ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Stream(name=" + name + ", id=" + streamId + ", url=" + url + ", default=" + defaultFlag + ")";
        }
    }
}

/*
 * Publishes the repository's load state as LiveData of StreamsDataEvent and lets observers ask the
 * repository to reload. The constructor converts the state stream to a Flowable that keeps only
 * the latest item under backpressure and maps it through StreamStatusCopyMapper. It then wraps the
 * result with LiveDataReactiveStreams, so the subscription is live only while the LiveData has
 * active observers.
 */
package app.daltario;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;

import app.data.BannerRepository;

import player.BannerRepositoryHolder;

public final class StreamStatusCopyViewModel extends ViewModel {

    private final BannerRepository repository;
    private final LiveData state;

    public StreamStatusCopyViewModel(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.repository = BannerRepositoryHolder.INSTANCE.getRepository(context);
        Flowable streams = repository.observeState().toFlowable(BackpressureStrategy.LATEST).map(StreamStatusCopyMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(streams, "map(...)");
        LiveData live = LiveDataReactiveStreams.fromPublisher(streams);
        Intrinsics.checkNotNullExpressionValue(live, "LiveDataReactiveStreams.fromPublisher(this)");
        this.state = live;
    }

    public final void refresh() {
        // Mask bit 1 makes the repository use its default for the flag
        BannerRepository.DefaultImpls.refresh(repository, false, 1, null);
    }

    public final LiveData<StreamsDataEvent> getState() {
        return state;
    }
}

package app.daltario;

import C1.k_2;

import U0.c_2;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModel;

import app.data.BannerRepository;

import player.BannerRepositoryHolder;

/**
 * Exposes the repository's stream batches to the UI as one StreamsDataEvent per batch.
 */
public final class StreamStatusCopyViewModel extends ViewModel {

    private final BannerRepository repository;
    private final LiveData state;

    public StreamStatusCopyViewModel(Context context) {
        super();
        k_2.f(context, "context");
        this.repository = BannerRepositoryHolder.INSTANCE.getRepository(context);
        // Every batch kind is mapped, so success, error and loading all reach the observer as
        // events.
        c_2 streams = repository.observeState().C(U0.a_2.LATEST).g(StreamStatusCopyMapper.INSTANCE);
        k_2.e(streams, "map(...)");
        LiveData live = LiveDataReactiveStreams.fromPublisher(streams);
        k_2.b(live, "LiveDataReactiveStreams.fromPublisher(this)");
        this.state = live;
    }

    public final void refresh() {
        // Mask bit 1 makes the repository use its default for the flag
        BannerRepository.DefaultImpls.refresh(repository, false, 1, null);
    }

    /**
     * Built once in the constructor, so every caller observes the same LiveData.
     */
    public final LiveData<StreamsDataEvent> getState() {
        return state;
    }
}

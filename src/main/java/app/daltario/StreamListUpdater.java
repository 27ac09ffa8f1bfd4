package app.daltario;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import androidx.lifecycle.MediatorLiveData;

import app.data.BannerBatch;

import java.util.ArrayList;
import java.util.Collection;

import app.models.Stream2;
import app.models.StreamList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Turns each repository batch into the mediator's list value.
 */
final class StreamListUpdater extends Lambda implements Function1 {

    final MediatorLiveData mediator;
    StreamListUpdater(MediatorLiveData mediator) {
        super(1);
        this.mediator = mediator;
    }

    @Override
    public Object invoke(Object p1) {
        updateStreams((BannerBatch)p1);
        return Unit.INSTANCE;
    }

    /**
     * Only a success replaces the list. It is rebuilt from scratch each time, keeping the source
     * order.
     */
    public final void updateStreams(BannerBatch event) {
        if (event instanceof BannerBatch.Success) {
            Iterable streams = ((StreamList) ((BannerBatch.Success) event).getData()).getStreams();
            Collection collection = new ArrayList<StreamListViewModel.StreamItem>(CollectionsKt.collectionSizeOrDefault(streams, 10));

            for (Stream2 stream : (Iterable<Stream2>)streams) {
                // The rate is appended in brackets, e.g. "Jazz" at 128 gives "Jazz[128]". A
                // missing id becomes 0 and a missing URL becomes "", so several items can share id
                // 0.
                StreamListViewModel.StreamItem stream1 = new StreamListViewModel.StreamItem(
                        stream.getName() + "[" + stream.getKbs() + "]",
                        stream.getId() != null ? stream.getId() : 0L,
                        stream.getStreamUrl() != null ? stream.getStreamUrl() : "",
                        stream.isDefault()
                );
                collection.add(stream1);
            }

            mediator.setValue(collection);
        }

    }
}

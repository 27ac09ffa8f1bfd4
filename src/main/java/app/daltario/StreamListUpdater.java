package app.daltario;

import C1.k_2;
import C1.m_2;

import B1.l_2;

import androidx.lifecycle.MediatorLiveData;

import app.data.BannerBatch;

import java.util.ArrayList;
import java.util.Collection;

import app.models.Stream2;
import app.models.StreamList;

import p1.z_2;

/**
 * Turns each repository batch into the mediator's list value.
 */
final class StreamListUpdater extends m_2 implements l_2 {

    final MediatorLiveData mediator;
    StreamListUpdater(MediatorLiveData mediator) {
        super(1);
        this.mediator = mediator;
    }

    @Override
    public Object D(Object p1) {
        updateStreams((BannerBatch)p1);
        return z_2.a;
    }

    /**
     * Only a success replaces the list. It is rebuilt from scratch each time, keeping the source
     * order.
     */
    public final void updateStreams(BannerBatch event) {
        if (event instanceof BannerBatch.Success) {
            Iterable streams = ((StreamList) ((BannerBatch.Success) event).getData()).getStreams();
            Collection collection = new ArrayList<StreamListViewModel.StreamItem>(q1.l_2.q(streams, 10));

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
        } else if (!(event instanceof BannerBatch.Error)) {
            k_2.a(event, BannerBatch.Loading.INSTANCE);
        }

    }
}

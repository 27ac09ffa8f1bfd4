/*
 * Turns repository load states into the stream-choice list. On Success, each stream is mapped to a
 * view-model item and the new list is set on the mediator given at construction; other states
 * leave the last list in place. The list view model registers it as the mediator's source
 * callback.
 */
package app.daltario;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import androidx.lifecycle.MediatorLiveData;

import app.data.LoadState;

import java.util.ArrayList;
import java.util.Collection;

import app.models.StreamItem;
import app.models.StreamList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

final class StreamListUpdater extends Lambda implements Function1 {

    final MediatorLiveData mediator;
    StreamListUpdater(MediatorLiveData mediator) {
        super(1);
        this.mediator = mediator;
    }

    @Override
    public Object invoke(Object p1) {
        updateStreams((LoadState)p1);
        return Unit.INSTANCE;
    }

    public final void updateStreams(LoadState event) {
        if (event instanceof LoadState.Success) {
            Iterable streams = ((StreamList) ((LoadState.Success) event).getData()).getStreams();
            // Sized to the stream count if the streams form a Collection, else to 10.
            Collection collection = new ArrayList<StreamListViewModel.StreamItem>(CollectionsKt.collectionSizeOrDefault(streams, 10));

            for (StreamItem stream : (Iterable<StreamItem>)streams) {
                // Example: name "Main" with kbs 128 becomes the label "Main[128]"; a null id
                // becomes 0 and a null URL becomes an empty string.
                StreamListViewModel.StreamItem item = new StreamListViewModel.StreamItem(
                        stream.getName() + "[" + stream.getKbs() + "]",
                        stream.getId() != null ? stream.getId() : 0L,
                        stream.getStreamUrl() != null ? stream.getStreamUrl() : "",
                        stream.isDefault()
                );
                collection.add(item);
            }

            mediator.setValue(collection);
        }

    }
}

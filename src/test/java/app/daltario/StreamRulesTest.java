/*
 * Tests how stream load results become UI state. Two mappers must each turn LoadState's three
 * cases into equal StreamsDataEvent values, and StreamListUpdater must write a new item list into
 * a MediatorLiveData only on Success, leaving it untouched on Error and Loading.
 */
package app.daltario;

import static org.junit.Assert.*;

import androidx.lifecycle.MediatorLiveData;
import app.data.LoadState;
import app.models.StreamItem;
import app.models.StreamList;
import io.reactivex.functions.Function;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;

public class StreamRulesTest {
    /**
     * The second item is all nulls apart from its name, to check the defaults the updater fills
     * in.
     */
    private final StreamList list = new StreamList(Arrays.asList(
            new StreamItem(5L, 1f, "Jazz", 128, "http://s/jazz", true),
            new StreamItem(null, null, "Talk", null, null, false)));
    private final Exception boom = new Exception("boom");

    @Test
    public void bothMappersGiveOneStatePerBatchKind() throws Exception {
        // Both mappers are used through the raw Function type so one loop can run the same checks
        // on each; that is why the results are cast.
        for (Function mapper : new Function[]{StreamStatusMapper.INSTANCE, StreamStatusCopyMapper.INSTANCE}) {
            StreamsDataEvent ok = (StreamsDataEvent) mapper.apply(new LoadState.Success<>(list));
            // The success event must carry the very list it was given, not a copy.
            assertSame(list, ok.getStreams());
            assertNull(ok.getError());
            assertFalse(ok.isLoading());
            StreamsDataEvent err = (StreamsDataEvent) mapper.apply(new LoadState.Error(boom));
            assertEquals(new StreamsDataEvent(null, boom, false), err);
            StreamsDataEvent loading = (StreamsDataEvent) mapper.apply(LoadState.Loading.INSTANCE);
            assertEquals(new StreamsDataEvent(null, null, true), loading);
            assertNotEquals(err, loading);
            assertEquals(loading.hashCode(), new StreamsDataEvent(null, null, true).hashCode());
        }
        // With 7 as the fourth argument, the first three arguments have no effect: the event
        // equals one built from null, null, false.
        assertEquals(new StreamsDataEvent(null, null, false), new StreamsDataEvent(list, boom, true, 7, null));
    }

    @Test
    public void updaterReplacesTheListOnlyOnSuccess() {
        MediatorLiveData<List<StreamListViewModel.StreamItem>> mediator = new MediatorLiveData<>();
        StreamListUpdater updater = new StreamListUpdater(mediator);
        // The updater's invoke returns Unit, so it can serve as an observer function.
        assertSame(Unit.INSTANCE, updater.invoke(new LoadState.Success<>(list)));
        List<StreamListViewModel.StreamItem> items = mediator.getValue();
        // Labels are name[bitrate]; null fields become "[null]", id 0 and an empty URL.
        assertEquals(Arrays.asList(
                new StreamListViewModel.StreamItem("Jazz[128]", 5, "http://s/jazz", true),
                new StreamListViewModel.StreamItem("Talk[null]", 0, "", false)), items);
        updater.invoke(new LoadState.Error(boom));
        updater.invoke(LoadState.Loading.INSTANCE);
        // assertSame shows that Error and Loading left the same list instance in place.
        assertSame(items, mediator.getValue());
        // An empty successful list still replaces the items, leaving the list empty.
        updater.invoke(new LoadState.Success<>(new StreamList(Arrays.asList())));
        assertTrue(mediator.getValue().isEmpty());
    }
}

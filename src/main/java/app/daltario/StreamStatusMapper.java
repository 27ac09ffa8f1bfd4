/*
 * Converts repository load states into StreamsDataEvent values, setting one field per state and
 * defaulting the rest through the flags constructor. An unrecognized LoadState throws
 * NoWhenBranchMatchedException.
 */
package app.daltario;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import app.data.LoadState;

import app.models.StreamList;

final class StreamStatusMapper implements Function {
    public static final StreamStatusMapper INSTANCE = new StreamStatusMapper();

    @Override
    public Object apply(Object o) {
        return toStatus((LoadState) o);
    }

    public final StreamsDataEvent toStatus(LoadState it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof LoadState.Success) {
            return new StreamsDataEvent((StreamList) ((LoadState.Success) it).getData(), null, false, 6, null);
        }
        if (it instanceof LoadState.Error) {
            // Flags 5 null the stream list and set loading to false, leaving only the error.
            return new StreamsDataEvent(null, ((LoadState.Error) it).getError(), false, 5, null);
        }
        if (Intrinsics.areEqual(it, LoadState.Loading.INSTANCE)) {
            // Flags 3 null both the list and the error; loading is passed as true and kept.
            return new StreamsDataEvent(null, null, true, 3, null);
        }
        throw new NoWhenBranchMatchedException();
    }
}

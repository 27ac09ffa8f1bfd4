/*
 * Holds one repository load state as a stream list, an error or a loading flag; the mappers fill
 * only one of these per event. The five-argument constructor lets callers skip arguments through
 * bit flags, and value equality compares all three fields.
 */
package app.daltario;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.models.StreamList;

public final class StreamsDataEvent {

    private final StreamList streams;
    private final Throwable error;
    private final boolean loading;

    public StreamsDataEvent(StreamList streams, Throwable error, boolean loading) {
        this.streams = streams;
        this.error = error;
        this.loading = loading;
    }

    public final Throwable getError() {
        return error;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final StreamList getStreams() {
        return streams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StreamsDataEvent)) return false;

        StreamsDataEvent that = (StreamsDataEvent) o;

        if (!Intrinsics.areEqual(streams, that.streams)) return false;
        // Throwable does not override equals, so two events holding distinct error instances
        // compare unequal even when they carry the same message.
        if (!Intrinsics.areEqual(error, that.error)) return false;
        if (loading != that.loading) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = streams != null ? streams.hashCode() : 0;
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (loading ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StreamsDataEvent(streams=" + streams + ", error=" + error + ", loading=" + loading + ")";
    }

    // Each set bit in flags replaces the matching argument with its default
    public StreamsDataEvent(StreamList streamsValue, Throwable errorValue, boolean loadingValue, int flags, DefaultConstructorMarker marker) {
        // Bit 1 nulls the list, bit 2 nulls the error, and bit 4 forces loading to false. For
        // example, flags 6 with a list keeps the list and yields a null error and loading false.
        this((flags & 1) != 0 ? null : streamsValue, (flags & 2) != 0 ? null : errorValue, (flags & 4) != 0 ? false : loadingValue);
    }
}

package app.daltario;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import app.data.BannerBatch;

import app.models.StreamList;

final class StreamStatusMapper implements Function {
    public static final StreamStatusMapper INSTANCE = new StreamStatusMapper();

    @Override
    public Object apply(Object o) {
        return toStatus((BannerBatch) o);
    }

    /**
     * Each batch kind yields an event with exactly one state set; the numeric masks pick which
     * arguments fall back to defaults.
     */
    public final StreamsDataEvent toStatus(BannerBatch it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (it instanceof BannerBatch.Success) {
            return new StreamsDataEvent((StreamList) ((BannerBatch.Success) it).getData(), null, false, 6, null);
        }
        if (it instanceof BannerBatch.Error) {
            return new StreamsDataEvent(null, ((BannerBatch.Error) it).getError(), false, 5, null);
        }
        if (Intrinsics.areEqual(it, BannerBatch.Loading.INSTANCE)) {
            return new StreamsDataEvent(null, null, true, 3, null);
        }
        // Reached only by a batch that is none of the three kinds above.
        throw new NoWhenBranchMatchedException();
    }
}

package resolution;

import O1.b0_2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

public abstract class DescriptorSelector {

    /**
     * Throws on an empty collection, because lowest stays null and fails the final check.
     */
    public static final O1.b_2 selectLowest(final Collection descriptors) {
        Intrinsics.checkNotNullParameter(descriptors, "descriptors");
        O1.b_2 lowest = null;
        descriptors.isEmpty();
        for(final Iterator iterator = descriptors.iterator(); iterator.hasNext(); ) {
            final O1.b_2 cur = (O1.b_2)iterator.next();
            if (lowest == null) {
                lowest = (O1.b_2)cur;
                continue;
            }
            final Integer d = b0_2.d(lowest.h(), cur.h());
            // A null comparison or a tie keeps the earlier element as lowest.
            if (d == null || d >= 0) {
                continue;
            }
            lowest = (O1.b_2)cur;
        }
        Intrinsics.checkNotNull(lowest);
        return lowest;
    }
}

/*
 * Picks one descriptor from a collection in a single pass, keeping the current pick in lowest. The
 * pick is replaced only when DescriptorVisibility.compare(pick, candidate) is negative.
 */
package resolution;

import descriptors.DeclarationDescriptorWithVisibility;
import descriptors.DescriptorVisibility;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

public abstract class DescriptorSelector {

    public static final DeclarationDescriptorWithVisibility selectLowest(final Collection descriptors) {
        Intrinsics.checkNotNullParameter(descriptors, "descriptors");
        DeclarationDescriptorWithVisibility lowest = null;
        for(final Iterator iterator = descriptors.iterator(); iterator.hasNext(); ) {
            final DeclarationDescriptorWithVisibility cur = (DeclarationDescriptorWithVisibility)iterator.next();
            if (lowest == null) {
                lowest = cur;
                continue;
            }
            final Integer d = DescriptorVisibility.compare(lowest.getVisibility(), cur.getVisibility());
            // A tie (0) or an incomparable pair (null) keeps the earlier pick. For example, if
            // compare(A, B) returns -1, B is kept; if compare(B, C) then returns null, B stays.
            if (d == null || d >= 0) {
                continue;
            }
            lowest = cur;
        }
        // An empty collection leaves lowest null, so this throws NullPointerException.
        Intrinsics.checkNotNull(lowest);
        return lowest;
    }
}

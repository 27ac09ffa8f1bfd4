// Stands in for kotlin.NoWhenBranchMatchedException; it is one.
package p1;

import kotlin.NoWhenBranchMatchedException;

public class m_2 extends NoWhenBranchMatchedException {
    public m_2() {
    }
}

// Stands in for com.squareup.moshi.Moshi; holds the real Moshi its builder makes.
package L0;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

public final class r_2 {
    public final Moshi moshi;

    r_2(Moshi moshi) {
        this.moshi = moshi;
    }

    /** Moshi.Builder; hands on to the real builder. */
    public static final class a_2 {
        private final Moshi.Builder builder = new Moshi.Builder();

        // add(factory)
        public a_2 a(JsonAdapter.Factory factory) {
            builder.add(factory);
            return this;
        }

        // build
        public r_2 b() {
            return new r_2(builder.build());
        }
    }
}

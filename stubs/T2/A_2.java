// Stands in for okhttp3.OkHttpClient; holds the real client its builder makes.
package T2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class A_2 {
    public final OkHttpClient client;

    A_2(OkHttpClient client) {
        this.client = client;
    }

    /** OkHttpClient.Builder; hands each setting on to the real builder. */
    public static final class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // connectTimeout
        public a_2 b(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        // readTimeout
        public a_2 c(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        // connectionPool
        public a_2 d(k_2 pool) {
            builder.connectionPool(pool.pool);
            return this;
        }

        // protocols
        public a_2 I(List<B_2> protocols) {
            List<Protocol> list = new ArrayList<>();
            for (B_2 protocol : protocols) {
                list.add(protocol.protocol);
            }
            builder.protocols(list);
            return this;
        }

        // retryOnConnectionFailure
        public a_2 J(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        // build
        public A_2 a() {
            return new A_2(builder.build());
        }
    }
}

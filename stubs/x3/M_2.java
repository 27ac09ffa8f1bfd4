// Stands in for retrofit2.Retrofit; hands on to the real Retrofit its builder makes.
package x3;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

import T2.A_2;

public final class M_2 {
    private final Retrofit retrofit;

    M_2(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    // create
    public <T> T b(Class<T> service) {
        return retrofit.create(service);
    }

    /** Retrofit.Builder; hands each setting on to the real builder. */
    public static final class b_2 {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        // baseUrl
        public b_2 d(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        // addConverterFactory
        public b_2 b(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        // client
        public b_2 g(A_2 client) {
            builder.client(client.client);
            return this;
        }

        // addCallAdapterFactory
        public b_2 a(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        // build
        public M_2 e() {
            return new M_2(builder.build());
        }
    }
}

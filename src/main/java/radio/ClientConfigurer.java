/*
 * Defines a hook that takes the OkHttp client builder and returns the builder to use. The
 * companion's create returns one that hands the builder to IdentityClientConfigurer, so the
 * builder comes back unchanged.
 */
package radio;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

public interface ClientConfigurer {
    Companion COMPANION = Companion.INSTANCE;

    OkHttpClient.Builder configure(OkHttpClient.Builder client);

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final ClientConfigurer create() {
            return new ClientConfigurer() {
                @Override // radio.ClientConfigurer
                public OkHttpClient.Builder configure(OkHttpClient.Builder client) {
                    // A null builder throws NullPointerException from the Kotlin check before
                    // anything is delegated.
                    Intrinsics.checkNotNullParameter(client, "client");
                    return IdentityClientConfigurer.INSTANCE.configure(client);
                }
            };
        }
    }
}

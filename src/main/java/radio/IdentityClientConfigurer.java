/*
 * Configurer that returns the builder it is given, with no changes; the single shared INSTANCE is
 * enough because the class holds no state.
 */
package radio;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

public final class IdentityClientConfigurer implements ClientConfigurer {
    public static final IdentityClientConfigurer INSTANCE = new IdentityClientConfigurer();

    private IdentityClientConfigurer() {
    }

    @Override // radio.ClientConfigurer
    public OkHttpClient.Builder configure(OkHttpClient.Builder client) {
        Intrinsics.checkNotNullParameter(client, "client");
        return client;
    }
}

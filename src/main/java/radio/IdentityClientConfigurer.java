package radio;

import C1.k_2;

import okhttp3.OkHttpClient;

/**
 * Configurer that does nothing. It returns the same builder it was given, and one INSTANCE is
 * shared.
 */
public final class IdentityClientConfigurer implements ClientConfigurer {
    public static final IdentityClientConfigurer INSTANCE = new IdentityClientConfigurer();

    private IdentityClientConfigurer() {
    }

    @Override // radio.ClientConfigurer
    public OkHttpClient.Builder configure(OkHttpClient.Builder client) {
        k_2.f(client, "client");
        return client;
    }
}

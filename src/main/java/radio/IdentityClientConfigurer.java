package radio;

import kotlin.jvm.internal.Intrinsics;

import T2.A_2;

/**
 * Configurer that does nothing. It returns the same builder it was given, and one INSTANCE is
 * shared.
 */
public final class IdentityClientConfigurer implements ClientConfigurer {
    public static final IdentityClientConfigurer INSTANCE = new IdentityClientConfigurer();

    private IdentityClientConfigurer() {
    }

    @Override // radio.ClientConfigurer
    public A_2.a_2 configure(A_2.a_2 client) {
        Intrinsics.checkNotNullParameter(client, "client");
        return client;
    }
}

package radio;

import kotlin.jvm.internal.Intrinsics;

import T2.A_2;

/**
 * Hook for adjusting the HTTP client builder. configure receives the builder before the client is
 * built.
 */
public interface ClientConfigurer {
    Companion COMPANION = Companion.INSTANCE;

    A_2.a_2 configure(A_2.a_2 client);

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * The returned configurer always delegates to IdentityClientConfigurer, so the builder
         * comes back unchanged.
         */
        public final ClientConfigurer create() {
            return new ClientConfigurer() {
                @Override // radio.ClientConfigurer
                public A_2.a_2 configure(A_2.a_2 client) {
                    Intrinsics.checkNotNullParameter(client, "client");
                    return IdentityClientConfigurer.INSTANCE.configure(client);
                }
            };
        }
    }
}

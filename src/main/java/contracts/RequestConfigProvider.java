package contracts;

import E2.U_2;
import E2.W_2;

import H2.k_2;

/**
 * Combines both parent interfaces and also exposes a config object.
 */
public interface RequestConfigProvider extends U_2, k_2 {
    W_2 getConfig();
}

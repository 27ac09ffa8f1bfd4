/*
 * Exposes one shared ModuleCapability key, created once with a fixed name, through a static
 * getter.
 */
package resolution;

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability;

public abstract class ResolutionAnchors {

    private static final ModuleCapability anchorProvider = new ModuleCapability("ResolutionAnchorProvider");

    public static final ModuleCapability getAnchorProvider() {
        return ResolutionAnchors.anchorProvider;
    }
}

package resolution;

import O1.z_2;

public abstract class ResolutionAnchors {

    private static final z_2.a_2 anchorProvider = new z_2.a_2("ResolutionAnchorProvider");

    /**
     * Every call returns the same static provider instance.
     */
    public static final z_2.a_2 getAnchorProvider() {
        return ResolutionAnchors.anchorProvider;
    }
}

package yo.lib.gl.stage.landscape;

/**
 * The state of one view of a landscape.
 */
public final class LandscapeViewInfo {
    /**
     * View state kept per screen orientation.
     */
    public static final class OrientationInfo {
    }

    /**
     * The landscape this view belongs to, fixed at construction.
     */
    private final LandscapeInfo myLandscapeInfo;
    /**
     * Null until setManifest() is called.
     */
    private LandscapeViewManifest myManifest;

    public LandscapeViewInfo(LandscapeInfo landscapeInfo) {
        myLandscapeInfo = landscapeInfo;
    }

    public LandscapeViewManifest getManifest() {
        return myManifest;
    }

    public void setManifest(LandscapeViewManifest manifest) {
        myManifest = manifest;
    }
}

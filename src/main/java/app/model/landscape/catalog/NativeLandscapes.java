package app.model.landscape.catalog;

/**
 * The landscapes built into the app have plain ids: no URL, file or document, nor a "#" id.
 */
public final class NativeLandscapes {
    private NativeLandscapes() {
    }

    /**
     * A URL or file id has a ":". A null id throws.
     */
    public static boolean isNative(String landscapeId) {
        return !landscapeId.startsWith("#") && !landscapeId.contains(":");
    }
}

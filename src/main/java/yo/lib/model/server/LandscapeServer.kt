package yo.lib.model.server

/**
 * The server of photo landscapes, whose URL is read from the "landscape.server.url" setting.
 */
object LandscapeServer {
    const val URL_PROPERTY = "landscape.server.url"
    /**
     * Read only when the property is unset.
     */
    const val DEFAULT_URL = "https://landscape.app.example/l/"

    /**
     * The id of a photo landscape: its URL on the server.
     */
    @JvmStatic
    fun resolvePhotoLandscapeUrl(shortId: String): String = System.getProperty(URL_PROPERTY, DEFAULT_URL) + shortId
}

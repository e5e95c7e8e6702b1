package yo.lib.gl.stage.landscape

/**
 * What a landscape offers: its views, the default view first.
 */
class LandscapeManifest {
    /**
     * Starts with the default view, id null; defaultView reads index 0, so the list must not be
     * emptied.
     */
    val views: MutableList<LandscapeViewManifest> = mutableListOf(LandscapeViewManifest(null))

    val defaultView: LandscapeViewManifest
        get() = views[0]

    /**
     * E.g. "views=null, a" for the default view and a view with id "a".
     */
    override fun toString(): String = "views=" + views.joinToString { it.id.toString() }
}

/**
 * One view of a landscape; the default view has no id.
 */
class LandscapeViewManifest(val id: String?)

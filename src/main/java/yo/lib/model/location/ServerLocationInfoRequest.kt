package yo.lib.model.location

/**
 * Asks the server for a location by id, or by coordinates when the id is null.
 */
class ServerLocationInfoRequest(val id: String?) {
    /**
     * NaN marks an unset coordinate, since 0.0 is a real latitude or longitude.
     */
    var latitude = Double.NaN
    var longitude = Double.NaN
    var isBackground = false
    var isForceUpdate = false
    var clientItem: String? = null

    /**
     * Both must be set; one coordinate alone counts as none.
     */
    fun haveCoordinates(): Boolean = !latitude.isNaN() && !longitude.isNaN()

    override fun toString(): String =
        "id=$id, latitude=$latitude, longitude=$longitude, background=$isBackground, forceUpdate=$isForceUpdate, clientItem=$clientItem"
}

package yo.lib.model.location

import java.math.BigDecimal
import java.math.RoundingMode

import core.lib.event.DataEvent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventSignal

/**
 * The app's locations: which one is home, and what "#home" resolves to.
 */
class LocationManager {
    @JvmField
    val onChange = EventSignal<Event>()
    val geoLocationInfo = GeoLocationInfo()
    var isGeoLocationEnabled = false

    /**
     * The home the user chose; setting it tells listeners that home changed.
     */
    var fixedHomeId: String? = null
        set(value) {
            // Stored normalised, so "123" is kept as "gn:123".
            field = LocationUtil.normalizeIdOrNull(value)
            val delta = LocationManagerDelta()
            delta.home = true
            // Dispatched on every set, even when the value is unchanged.
            onChange.dispatch(DataEvent(Event.changeType(), delta))
        }

    /**
     * The detected location while geo location is enabled and has one, else the fixed home.
     */
    fun resolveHomeId(): String? {
        // Falls back to the fixed home when geo location is enabled but has found nothing.
        if (isGeoLocationEnabled) geoLocationInfo.locationId?.let { return it }
        return fixedHomeId
    }

    /**
     * Only the home id is resolved; other ids, null included, pass through unchanged.
     */
    fun resolveId(id: String?): String? = if (id == Location.ID_HOME) resolveHomeId() else id

    companion object {
        /**
         * Degrees with at most 4 decimals, for server requests, e.g. "51.75".
         */
        @JvmStatic
        fun formatEarthCoordinate(value: Double): String =
            BigDecimal(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}

/**
 * What geo location has found: the location and its season.
 */
class GeoLocationInfo {
    var locationId: String? = null
    var seasonId: String? = null
}

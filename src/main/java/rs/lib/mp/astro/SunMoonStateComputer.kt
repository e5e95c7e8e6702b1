package rs.lib.mp.astro

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class SunMoonState {
    /**
     * Degrees above the horizon, negative below it.
     */
    var sunElevation = 0.0
}

/**
 * Computes where the sun stands at a time and place (the low precision solar coordinates,
 * good to about a tenth of a degree).
 */
class SunMoonStateComputer {
    private var gmt = 0L
    /**
     * One state object, overwritten by each computeState() call; copy the value to keep it.
     */
    private val state = SunMoonState()

    fun setTime(gmt: Long) {
        this.gmt = gmt
    }

    fun computeState(position: EarthPosition): SunMoonState {
        val rad = Math.PI / 180
        // days since 2000-01-01 12:00 GMT
        val d = gmt / 86400000.0 - 10957.5
        val g = (357.529 + 0.98560028 * d) * rad
        val q = 280.459 + 0.98564736 * d
        val lambda = (q + 1.915 * sin(g) + 0.020 * sin(2 * g)) * rad
        val e = (23.439 - 0.00000036 * d) * rad
        val rightAscension = atan2(cos(e) * sin(lambda), cos(lambda))
        val declination = asin(sin(e) * sin(lambda))
        // Greenwich sidereal time in hours times 15 gives degrees, and adding east longitude gives
        // local sidereal degrees.
        val siderealDegrees = (18.697374558 + 24.06570982441908 * d) * 15 + position.longitude
        val hourAngle = siderealDegrees * rad - rightAscension
        val latitude = position.latitude * rad
        state.sunElevation = asin(sin(latitude) * sin(declination) + cos(latitude) * cos(declination) * cos(hourAngle)) / rad
        return state
    }
}

/*
 * Flags what changed in a location; weather holds the weather delta when one is set.
 */
package yo.lib.model.location

import yo.lib.model.location.weather.LocationWeatherDelta

class LocationDelta {
    var all = false
    var switched = false
    var home = false
    var info = false
    var weather: LocationWeatherDelta? = null
}

/*
 * Tells what changed in a location's weather; all is set when LocationWeather gets new current
 * weather.
 */
package yo.lib.model.location.weather

class LocationWeatherDelta {
    var all = false
}

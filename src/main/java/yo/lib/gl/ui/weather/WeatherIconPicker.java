/*
 * Maps a moment's precipitation and cloud strings to a WeatherIcon index, ignoring clouds whenever
 * it rains or snows. Only clear and partly cloudy skies have night variants. Any unmatched or null
 * value gives UNSUPPORTED.
 */
package yo.lib.gl.ui.weather;

import yo.lib.model.weather.model.MomentWeather;

/**
 * Picks the WeatherIcon for a moment's weather: precipitation first, then clouds.
 */
public class WeatherIconPicker {
    public int pickForDayTime(MomentWeather weather, boolean isNight) {
        if ("rain".equals(weather.precipitation)) {
            return WeatherIcon.RAIN;
        }
        if ("snow".equals(weather.precipitation)) {
            return WeatherIcon.SNOW;
        }
        // For example, clouds "overcast" with precipitation "rain" already returned RAIN above.
        if ("clear".equals(weather.clouds)) {
            return isNight ? WeatherIcon.CLEAR_NIGHT : WeatherIcon.CLEAR_DAY;
        }
        if ("partlyCloudy".equals(weather.clouds)) {
            return isNight ? WeatherIcon.PARTLY_CLOUDY_NIGHT : WeatherIcon.PARTLY_CLOUDY_DAY;
        }
        if ("overcast".equals(weather.clouds)) {
            return WeatherIcon.OVERCAST;
        }
        return WeatherIcon.UNSUPPORTED;
    }
}

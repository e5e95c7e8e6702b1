package yo.lib.model.weather;

import yo.lib.model.weather.model.MomentWeather;

public final class WeatherUtil {
    private WeatherUtil() {
    }

    /**
     * The temperature in whole degrees Celsius, e.g. "13°", or "13°C" with the unit; null when unset.
     */
    public static String formatTemperature(MomentWeather weather, boolean withUnit) {
        float t = weather.temperature;
        if (Float.isNaN(t)) {
            return null;
        }
        // Math.round rounds halves up: 12.5 gives "13°", -12.5 gives "-12°", -0.4 gives "0°".
        return Math.round(t) + "°" + (withUnit ? "C" : "");
    }
}

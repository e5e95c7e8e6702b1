package yo.lib.gl.ui.weather;

/**
 * Weather icon indices, in the order of the icon drawables (see WidgetHelper.getIconResourceBase).
 */
public final class WeatherIcon {
    /**
     * Values are indices, so renumbering them changes which drawable shows for a weather.
     */
    public static final int CLEAR_DAY = 0;
    public static final int CLEAR_NIGHT = 1;
    public static final int PARTLY_CLOUDY_DAY = 2;
    public static final int PARTLY_CLOUDY_NIGHT = 3;
    public static final int OVERCAST = 4;
    public static final int RAIN = 5;
    public static final int SNOW = 6;
    public static final int UNSUPPORTED = 7;

    private WeatherIcon() {
    }
}

package yo.widget;

import yo.app.R;

public final class WidgetHelper {
    private WidgetHelper() {
    }

    /**
     * The id of the first weather icon drawable; icon i is at base + i (see WeatherIcon). The
     * app has one icon set, so any set id (null: the default) gives it.
     */
    public static int getIconResourceBase(String iconSetId) {
        // iconSetId is not used.
        return R.drawable.weather_icon_0;
    }
}

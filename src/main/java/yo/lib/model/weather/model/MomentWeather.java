package yo.lib.model.weather.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlinx.serialization.json.JsonObject;
import rs.lib.mp.json.JsonUtil;

/**
 * The weather at one moment, as the server's "weather" node gives it, e.g.
 * {"updateTime": "2024-05-01T10:20:00Z", "temperature": 12.5, "clouds": "overcast",
 * "precipitation": "rain"}. What the node leaves out is unset.
 */
public class MomentWeather {
    public static final class TimeValue {
        /**
         * GMT milliseconds, 0 when unset.
         */
        public long value;
    }

    public final TimeValue updateTime = new TimeValue();
    /**
     * Celsius, NaN when unset.
     */
    public float temperature = Float.NaN;
    public String clouds;
    public String precipitation;

    public void readJson(JsonObject json) {
        String time = JsonUtil.getString(json, "updateTime");
        // Reset first, so a node without updateTime leaves it unset rather than keeping the
        // previous value.
        updateTime.value = 0;
        if (time != null) {
            // The 'Z' is a literal, so the GMT zone must be set, or the time would be read as
            // local. Locale.US keeps the digits the same on every device.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                updateTime.value = format.parse(time).getTime();
            } catch (ParseException e) {
                // A malformed time fails the whole read.
                throw new IllegalArgumentException("updateTime=" + time, e);
            }
        }
        String t = JsonUtil.getString(json, "temperature");
        // A value that isn't a number throws NumberFormatException.
        temperature = t == null ? Float.NaN : Float.parseFloat(t);
        clouds = JsonUtil.getString(json, "clouds");
        precipitation = JsonUtil.getString(json, "precipitation");
    }
}

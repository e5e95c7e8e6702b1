/*
 * Carries the parameters of one weather query. Location and request ids are fixed at construction,
 * while provider, station, clientItem and manual are set afterwards. WeatherDownloadTask reads
 * them all once, in its constructor, so any later change has no effect on a task that is already
 * built.
 */
package yo.lib.model.weather;

/**
 * Asks for a location's weather ("current", ...), from a given provider and station if set.
 */
public class WeatherRequest {
    public String clientItem;
    public boolean manual;

    private final String myLocationId;
    /**
     * The kind of weather asked for, sent as request_id; LocationWeather passes "current".
     */
    private final String myRequestId;
    private String myProviderId;
    private String myStationId;

    public WeatherRequest(String locationId, String requestId) {
        myLocationId = locationId;
        myRequestId = requestId;
    }

    public String getLocationId() {
        return myLocationId;
    }

    public String getRequestId() {
        return myRequestId;
    }

    public String getProviderId() {
        return myProviderId;
    }

    public void setProviderId(String providerId) {
        myProviderId = providerId;
    }

    public String getStationId() {
        return myStationId;
    }

    public void setStationId(String stationId) {
        myStationId = stationId;
    }
}

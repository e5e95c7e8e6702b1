package yo.host.model.server.api.http;

/**
 * Builds requests to the app's weather and location server, whose script URL is read from the
 * "weather.server.url" setting.
 */
public final class HttpRequester {
    public static final String URL_PROPERTY = "weather.server.url";
    public static final String DEFAULT_URL = "https://weather.app.example/server";

    private static final HttpRequester ourInstance = new HttpRequester();

    /**
     * The server's API version the app speaks.
     */
    public int myServerApiVersion = 2;

    public static HttpRequester geti() {
        return ourInstance;
    }

    public String getServerScriptUrl() {
        // A system property set under URL_PROPERTY wins over DEFAULT_URL; it is read again on
        // every call.
        return System.getProperty(URL_PROPERTY, DEFAULT_URL);
    }

    /**
     * The start of a location request; the caller appends its parameters, each after "&".
     */
    public StringBuilder addBasePart() {
        // With version 2 this gives "<script url>?request=location_info&v=2"; parameters follow
        // with "&".
        return new StringBuilder(getServerScriptUrl()).append("?request=location_info&v=").append(myServerApiVersion);
    }

    /**
     * The part that tells the server which client asks, appended last.
     */
    public String signOnRequest() {
        // Starts with "&", so it goes after every other parameter.
        return "&client=android";
    }
}

/*
 * Turns a WeatherRequest into a query URL and loads the JSON reply through JsonLoadTask, keeping
 * the request so finish listeners can read it back. The URL is built once, in the constructor, so
 * changing the provider or station on the request afterwards does not change what is fetched. The
 * request's manual flag is handed to the task as it starts.
 */
package yo.lib.model.weather;

import android.net.Uri;

import rs.lib.mp.json.JsonLoadTask;
import yo.host.model.server.api.http.HttpRequester;

/**
 * Downloads the weather a request asks for; the reply's "weather" node holds it.
 */
public class WeatherDownloadTask extends JsonLoadTask {
    private final WeatherRequest myRequest;

    public WeatherDownloadTask(WeatherRequest request) {
        super(buildUrl(request));
        myRequest = request;
        setManual(request.manual);
    }

    public WeatherRequest getRequest() {
        return myRequest;
    }

    private static String buildUrl(WeatherRequest request) {
        HttpRequester requester = HttpRequester.geti();
        StringBuilder builder = new StringBuilder(requester.getServerScriptUrl());
        builder.append("?request=weather&location=").append(Uri.encode(request.getLocationId()));
        builder.append("&request_id=").append(request.getRequestId());
        // Provider and station are each optional, and a null one leaves its parameter out. For
        // example, location L with request id "current" and station S only gives
        // ...?request=weather&location=L&request_id=current&station=S&output=json&format=2,
        // followed by the signOnRequest text.
        if (request.getProviderId() != null) {
            builder.append("&provider=").append(Uri.encode(request.getProviderId()));
        }
        if (request.getStationId() != null) {
            builder.append("&station=").append(Uri.encode(request.getStationId()));
        }
        if (request.clientItem != null) {
            builder.append("&citem=").append(request.clientItem);
        }
        // The signOnRequest text is appended after every query parameter.
        builder.append("&output=json&format=2").append(requester.signOnRequest());
        return builder.toString();
    }
}

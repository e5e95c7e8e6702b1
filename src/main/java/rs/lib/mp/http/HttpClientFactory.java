/*
 * Creates one OkHttpClient on the first getClient() call and returns it afterwards; the
 * synchronized method keeps two threads from creating two clients.
 */
package rs.lib.mp.http;

import okhttp3.OkHttpClient;

/**
 * The app's one shared OkHttpClient.
 */
public final class HttpClientFactory {
    private static OkHttpClient client;

    private HttpClientFactory() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

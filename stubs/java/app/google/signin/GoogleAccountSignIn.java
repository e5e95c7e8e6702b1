package app.google.signin;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rs.lib.mp.http.HttpClientFactory;

/**
 * STAND-IN for Google's account sign-in on the device: instead of the account picker it asks the
 * Google stand-in server (setting google.oauth.url) for a one-time server auth code for the account
 * that the setting google.account names (the server's own account when unset).
 */
public final class GoogleAccountSignIn {
  private GoogleAccountSignIn() {}

  /**
   * Blocking; returns the auth code, or null when sign-in fails.
   */
  public static String requestServerAuthCode(String clientId) throws IOException {
    HttpUrl base = HttpUrl.get(System.getProperty("google.oauth.url", "https://oauth2.googleapis.com/"));
    HttpUrl.Builder url = base.newBuilder().addPathSegment("signin").addQueryParameter("client_id", clientId);
    String account = System.getProperty("google.account");
    if (account != null) url.addQueryParameter("account", account);
    try (Response response = HttpClientFactory.getClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
      if (!response.isSuccessful() || response.body() == null) return null;
      return new JSONObject(response.body().string()).optString("code", null);
    } catch (JSONException e) {
      return null;
    }
  }
}

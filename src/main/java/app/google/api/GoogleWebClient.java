/*
 * Exchanges an OAuth authorization code for tokens at Google's token endpoint. The constructor
 * builds its own OkHttp client with 5-second connect and read timeouts, plus a Retrofit proxy of
 * GoogleAuthService. requestToken posts a form body and returns the decoded TokenResponse or null.
 */
package app.google.api;

import com.jakewharton.retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import kotlinx.serialization.UpdateMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.modules.EmptyModule;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.log.Logger;

import yo.comments.api.google.model.TokenResponse;

public final class GoogleWebClient {
  private final GoogleAuthService webService;

  public GoogleWebClient() {
    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
        HttpLoggingInterceptor.Logger.DEFAULT
    );
    // NONE keeps the interceptor in place but prints nothing. At BODY level it would print the
    // form, including the code and client secret.
    httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

    OkHttpClient client = new OkHttpClient.Builder()
      .addInterceptor(httpLoggingInterceptor)
      .connectTimeout(5000L, TimeUnit.MILLISECONDS)
      .readTimeout(5000L, TimeUnit.MILLISECONDS)
      .build();

    MediaType contentType = MediaType.Companion.parse("application/json");
    if (contentType == null) {
      throw new IllegalStateException("Required value was null.");
    }

    Retrofit retrofit = new Retrofit.Builder()
        .client(client)
        .baseUrl(System.getProperty("google.oauth.url", "https://oauth2.googleapis.com/"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(KotlinSerializationConverterFactory.create(new Json(new JsonConfiguration(true, true, false, false, false, true, false, "    ", false,
            "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE), contentType))
        .build();
    this.webService = retrofit.create(GoogleAuthService.class);
  }

  @Nullable
  public final TokenResponse requestToken(String clientId, String clientSecret, String code) throws IOException {
    // Values are joined without URL encoding, so each must already be form-safe, because an & or =
    // inside one would split it into extra fields. redirect_url is sent empty.
    String form = "code=" + code +
      "&" +
      "client_id=" + clientId +
      "&" +
      "redirect_url=" +
      "&" +
      "grant_type=" + "authorization_code" +
      "&" +
      "client_secret=" + clientSecret;
    // Retrofit applies a Content-Type header entry to the request body, overriding the text/plain
    // type the scalars converter gives the String. Accept asks for a JSON reply.
    Map<String, String> headers = MapsKt.mapOf(
        TuplesKt.to("Content-Type", "application/x-www-form-urlencoded"),
        TuplesKt.to("Accept", "application/json")
    );

    Response<TokenResponse> response = webService.exchangeToken(headers, form)
        .execute();

    Logger.log("GoogleWebClient", "token: reponse code=" + response.code());
    if (!response.isSuccessful()) {
      ResponseBody body = response.errorBody();
      if (body != null) Logger.log("GoogleWebClient", "token: error " + body.string());
      return null;
    }

    TokenResponse body = response.body();
    // A 2xx reply with no body also returns null, so null covers both HTTP failure and an empty
    // reply.
    if (body == null) return null;
    Logger.log("GoogleWebClient", "token: reponse received");
    return body;
  }
}

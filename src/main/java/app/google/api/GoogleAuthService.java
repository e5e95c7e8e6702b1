/*
 * Declares the OAuth token exchange as a POST to token, with caller-supplied headers and a
 * pre-built String body.
 */
package app.google.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

import yo.comments.api.google.model.TokenResponse;

public interface GoogleAuthService {
  @POST("token")
  Call<TokenResponse> exchangeToken(@HeaderMap
                                          Map<String, String> headers,
                                       @Body String body);

 
}

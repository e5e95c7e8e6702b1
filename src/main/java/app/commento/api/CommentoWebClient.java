/*
 * Wraps the Commento endpoints in blocking calls. The constructor builds one Retrofit proxy of
 * CommentoWebService, and each public method builds a request, runs it on the calling thread with
 * execute(), logs the status code and returns the decoded body. A non-2xx status is logged with
 * its error body and becomes null, or false for oauthCallback. Network failures propagate as
 * IOException, except in oauthCallback, which catches them. The header-taking calls go through
 * CommentoWebService.DefaultImpls with mask 1, so they send the default Origin.
 */
package app.commento.api;

import com.jakewharton.retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

import java.io.IOException;

import kotlinx.serialization.UpdateMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.modules.EmptyModule;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rs.lib.mp.http.HttpClientFactory;

import app.log.Logger;

import yo.comments.api.commento.model.CommentApiRequestBody;
import yo.comments.api.commento.model.CommentListResponse;
import yo.comments.api.commento.model.CommentRequestBody;
import yo.comments.api.commento.model.CommenterTokenInfo;
import yo.comments.api.commento.model.NewCommentResponse;
import yo.comments.api.commento.model.NewTokenResponse;
import yo.comments.api.commento.model.SelfResponse;

public final class CommentoWebClient {

  private final CommentoWebService webService;

  public CommentoWebClient() {
    // MediaType.parse returns null for a malformed type; this check fails at once instead of
    // passing null into the JSON converter.
    MediaType contentType = MediaType.Companion.parse("application/json");
    if (contentType == null) {
      throw new IllegalStateException("Required value was null.");
    }
    
    // The base URL can be overridden with the commento.url system property and must end in a slash
    // for the relative paths in CommentoWebService to resolve under it. The scalars converter is
    // registered first, so it handles String bodies as plain text and every other type falls
    // through to the JSON converter.
    Retrofit retrofit = new Retrofit.Builder()
      .client(HttpClientFactory.getClient())
      .baseUrl(System.getProperty("commento.url", "https://commento.app.example/api/"))
      .addConverterFactory(ScalarsConverterFactory.create())
      .addConverterFactory(KotlinSerializationConverterFactory.create(new Json(new JsonConfiguration(true, true, false, false, false, true, false, "    ", false,
          "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE), contentType))
      .build();
    this.webService = retrofit.create(CommentoWebService.class);
  }


  @Nullable
  public final NewTokenResponse newToken() throws IOException {
    // Mask 1 selects the default Origin, so the null origin argument is ignored; the last argument
    // must stay null or the helper throws.
    Response<NewTokenResponse> response = CommentoWebService.DefaultImpls.newToken(webService, null, 1, null)
      .execute();
    Logger.log("CommentoWebClient", "newToken: response code=" + response.code());
    // string() reads and closes the error body and can itself throw IOException, which reaches the
    // caller.
    if (!response.isSuccessful()) {
      ResponseBody body = response.errorBody();
      if (body != null) Logger.log("CommentoWebClient", "newToken: error " + body.string());
      return null;
    }
    // body() can be null even on success, for example for an empty 204 reply, so callers get null
    // from both paths.
    return response.body();
  }
  
  @Nullable
  public final CommentListResponse listComments(String token, String path) throws IOException {
    CommentApiRequestBody body = new CommentApiRequestBody();
    body.setToken(token);
    body.setPath(path);
    Response<CommentListResponse> response = CommentoWebService.DefaultImpls.listComments(webService, null, body, 1, null)
      .execute();
    Logger.log("CommentoWebClient", "self: response code=" + response.code());
    if (!response.isSuccessful()) {
      ResponseBody responseBody = response.errorBody();
      if (responseBody != null) Logger.log("CommentoWebClient", "self: error " + responseBody.string());
      return null;
    }
    return response.body();
  }

  /**
   * Calls the interface directly, so no Origin header is sent, and the result is only true or
   * false. A caught IOException also yields false, so callers cannot tell a network failure from a
   * non-2xx reply.
   */
  public final boolean oauthCallback(String commenterToken, String googleToken) {
    try {
      Response<ResponseBody> response = webService.oauthCallback(commenterToken, googleToken).execute();
      Logger.log("CommentoWebClient", "callback: response code=" + response.code());
      if (!response.isSuccessful()) {
        ResponseBody body = response.errorBody();
        if (body != null) Logger.log("CommentoWebClient", "callback: error " + body.string());
      }
      return response.isSuccessful();
    } catch (IOException e) {
      Logger.log("CommentoWebClient", "callback: " + e);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Sends the token wrapped in CommenterTokenInfo and returns the commenter reply, or null on a
   * non-2xx status.
   */
  public final SelfResponse getSelf(String token) throws IOException {
    Response<SelfResponse> response = CommentoWebService.DefaultImpls.getSelf(webService, null, new CommenterTokenInfo(token), 1, null).execute();
    Logger.log("CommentoWebClient", "self: response code=" + response.code());
    if (!response.isSuccessful()) {
      ResponseBody body = response.errorBody();
      if (body != null) Logger.log("CommentoWebClient", "self: error " + body.string());
      return null;
    }
    return response.body();
  }
  
  @Nullable
  public final NewCommentResponse postComment(String token, String path, String comment) throws IOException {
    // The token, page path and text all travel in the JSON body. A 2xx reply can still report
    // failure inside NewCommentResponse, which CommentsRepository checks.
    CommentRequestBody request = new CommentRequestBody();
    request.setToken(token);
    request.setPath(path);
    request.setComment(comment);
    Response<NewCommentResponse> response = CommentoWebService.DefaultImpls.postComment(webService, null, request, 1, null).execute();
    Logger.log("CommentoWebClient", "self: response code=" + response.code());
    if (!response.isSuccessful()) {
      ResponseBody body = response.errorBody();
      if (body != null) Logger.log("CommentoWebClient", "self: error " + body.string());
      return null;
    }
    return response.body();
  }
}

/*
 * Declares the Commento endpoints as a Retrofit interface. Each method maps to a path relative to
 * the client's base URL and returns an unexecuted Call for the client to run. Four endpoints take
 * an Origin header, and three of these also send a JSON body. The OAuth callback instead sends
 * both tokens as query parameters and returns the raw body. DefaultImpls lets callers choose
 * between a given origin and a fixed default through a bit mask.
 */
package app.commento.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import yo.comments.api.commento.model.CommentApiRequestBody;
import yo.comments.api.commento.model.CommentListResponse;
import yo.comments.api.commento.model.CommentRequestBody;
import yo.comments.api.commento.model.CommenterTokenInfo;
import yo.comments.api.commento.model.NewCommentResponse;
import yo.comments.api.commento.model.NewTokenResponse;
import yo.comments.api.commento.model.SelfResponse;

public interface CommentoWebService {
  /**
   * Takes no body. The reply carries a new commenter token and a success flag, and the token is
   * later bound to an account through oauthCallback.
   */
  @GET("commenter/token/new")
  Call<NewTokenResponse> newToken(@Header("Origin") String origin);
  
  /**
   * The result is left as an undecoded ResponseBody because the client only inspects the status
   * code and, on failure, the error text.
   */
  @GET("oauth/app/callback")
  Call<ResponseBody> oauthCallback(@Query("commenterToken") String token,
                            @Query("googleAccessToken") String accessToken);

  @POST("commenter/self")
  Call<SelfResponse> getSelf(@Header("Origin") String origin, @Body CommenterTokenInfo info);

  @POST("comment/new")
  Call<NewCommentResponse> postComment(@Header("Origin") String origin,
                                          @Body CommentRequestBody request);

  @POST("comment/list")
  Call<CommentListResponse> listComments(@Header("Origin") String origin,
                                            @Body CommentApiRequestBody request);

  /**
   * Helpers that use the default Origin header when bit 0 of the mask is set.
   */
  final class DefaultImpls {
    /**
     * Only bit 0 of mask matters. newToken(s, "x", 0, null) sends Origin x, while newToken(s, "x",
     * 1, null) sends the fixed default and ignores x. Any non-null last argument throws
     * UnsupportedOperationException before a Call is built.
     */
    public static Call newToken(CommentoWebService service,
                                            String origin,
                                            int mask,
                                            Object any) {
      if (any != null) throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: newToken");
      return service.newToken((mask & 1) != 0 ? "http://landscape.app.example" : origin);
    }

    /**
     * Same mask rule as newToken; info is forwarded unchanged as the JSON body.
     */
    public static Call getSelf(CommentoWebService service,
                                            String origin,
                                            CommenterTokenInfo info,
                                            int mask,
                                            Object any) {
      if (any != null) throw new UnsupportedOperationException(
        "Super calls with default arguments not supported in this target, function: self");
      return service.getSelf((mask & 1) != 0 ? "http://landscape.app.example" : origin, info);
    }

    /**
     * Same mask rule; the request body carries the token and page path for the listing.
     */
    public static Call listComments(CommentoWebService service,
                                               String origin,
                                               CommentApiRequestBody info,
                                               int mask,
                                               Object any) {
      if (any != null) throw new UnsupportedOperationException(
        "Super calls with default arguments not supported in this target, function: commentList");
      return service.listComments((mask & 1) != 0 ? "http://landscape.app.example" : origin, info);
    }

    /**
     * Same mask rule; the request carries the token, path and comment text.
     */
    public static Call postComment(CommentoWebService service,
                                                String origin,
                                                CommentRequestBody request,
                                                int mask,
                                                Object any) {
      if (any != null) throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: newComment");
      return service.postComment((mask & 1) != 0 ? "http://landscape.app.example" : origin, request);
    }
  }
}

/*
 * Runs comment features on top of CommentoWebClient and app-private SharedPreferences. Sign-in
 * chains the new-token, OAuth callback and self calls, then stores the token. Listing fetches
 * comments and turns them into CommentItem trees, and posting sends text with the stored token.
 * setContext must run before any method that reads preferences, since getPrefs uses the static
 * context. Listing and posting share one lazily built client while sign-in builds its own, and
 * every network call blocks the calling thread.
 */
package app.comments.repo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.Nullable;

import app.commento.api.CommentoWebClient;
import app.log.Logger;

import rs.lib.mp.Time;

import yo.comments.api.commento.model.Comment;
import yo.comments.api.commento.model.CommentListResponse;
import yo.comments.api.commento.model.Commenter;
import yo.comments.api.commento.model.NewCommentResponse;
import yo.comments.api.commento.model.NewTokenResponse;
import yo.comments.api.commento.model.SelfResponse;

public final class CommentsRepository {
  public static final CommentsRepository INSTANCE = new CommentsRepository();
  /**
   * The client is built on the first getClient call, not when the class loads, so Retrofit setup
   * happens only when comments are used.
   */
  private static final Lazy<CommentoWebClient> clientLazy = LazyKt.lazy(
      CommentoWebClientFactory.INSTANCE);


  private static Context appContext;

  private CommentsRepository() {
  }

  /**
   * Throws when no token is stored, so postComment fails before any request instead of sending a
   * null token.
   */
  private String getCommenterToken() {
    String token = getPrefs().getString("commenterToken", null);
    if (token == null) throw new IllegalStateException("Null token");
    return token;
  }

  public final SharedPreferences getPrefs() {
    return appContext.getSharedPreferences("comments_repo_prefs",
        Context.MODE_PRIVATE);
  }


  @Nullable
  public final Commenter signInWithGoogleToken(String accessToken) throws IOException {
    Logger.log("CommentsRepository", "signInWithGoogleToken");
    
    CommentoWebClient client = new CommentoWebClient();
    NewTokenResponse newToken = client.newToken();
    if (newToken == null) return null;

    if (!newToken.getSuccess()) return null;

    String token = newToken.getCommenterToken();
    if (token == null) return null;

    if (!client.oauthCallback(token, accessToken)) return null;

    SelfResponse self = client.getSelf(token);

    if (self == null) return null;

    Commenter commenter = self.getCommenter();
    if (commenter == null) return null;

    // apply updates the in-memory preferences at once, so isSignedIn sees the token right away
    // while the disk write finishes later. The save time is stored alongside it in GMT.
    getPrefs()
      .edit()
      .putString("commenterToken", token)
      .putLong("commenterTokenGmt", Time.currentGmt())
      .apply();

    return self.getCommenter();
  }

  public final void setContext(Context ctx) {
    appContext = ctx;
  }

  @Nullable
  public final List<CommentItem> requestComments(String landscapeId) throws IOException {
    Logger.log("CommentsRepository", "requestComments: " + landscapeId);

    // Listing uses a fixed token instead of the stored one, so it works whether or not anyone is
    // signed in.
    String defaultToken = "anonymous";

    CommentListResponse result = getClient().listComments(defaultToken, "/discuss/" + landscapeId);

    if (result == null) return null;

    return buildCommentTree(result);
  }

  // Returns the root comments; replies are grouped by their parent comment.
  private List<CommentItem> buildCommentTree(CommentListResponse response) {
    // One pass in server order. Roots go to commentItems and commentItemsMap, and other comments
    // are appended to childCommentItemsMap under their parent hex. A reply to an earlier root is
    // attached through commentItemsMap, and a root that arrives after its replies picks up the
    // list already collected. Only roots are registered as parents, so a reply to a reply stays in
    // the map but is never attached.
    ArrayList<CommentItem> commentItems = new ArrayList();
    HashMap<String, CommentItem> commentItemsMap = new HashMap<>();
    HashMap<String, ArrayList<CommentItem>> childCommentItemsMap = new HashMap<>();

    List<Comment> comments = response.getComments();
    for (Comment comment : comments) {
      // A deleted root gets no item, so its replies collect under its hex and are never attached.
      if (comment.getDeleted()) continue;
      CommentItem item = new CommentItem();
      Commenter author = response.getCommenters().get(comment.getCommenterHex());
      // A commenter missing from the response map, or one with no name, aborts the whole listing
      // with IllegalStateException rather than skipping that comment.
      if (author == null) throw new IllegalStateException("Commenter NOT found");
      String authorName = author.getName();
      if (authorName == null) throw new IllegalStateException("Commenter NOT found");
      item.setAuthorName(authorName);
      item.setText(comment.getMarkdown());
      // Markdown is preferred. Rendered HTML is used only when the markdown is empty, and if both
      // are empty the text stays empty.
      if (item.getText().length() == 0) {
        if (comment.getHtml().length() > 0)
          item.setText(Html.fromHtml(comment.getHtml()));
      }

      if (comment.isRoot()) {
        commentItemsMap.put(comment.getCommentHex(), item);
        ArrayList<CommentItem> replies = childCommentItemsMap.get(comment.getCommentHex());
        if (replies != null) item.setReplies(replies);
        commentItems.add(item);
      } else {
        ArrayList<CommentItem> children = childCommentItemsMap.get(comment.getParentHex());
        if (children == null) children = new ArrayList();
        children.add(item);
        childCommentItemsMap.put(comment.getParentHex(), children);
        CommentItem parent = commentItemsMap.get(comment.getParentHex());
        if (parent != null)
          parent.setReplies(children);
      }
    }

    return commentItems;
  }

  public final boolean isSignedIn() {
    return getPrefs().getString("commenterToken", null) != null;
  }

  @Nullable
  public final NewCommentResponse postComment(String landscapeId, String text) throws IOException {
    Logger.log("CommentsRepository", "postComment: " + landscapeId);

    NewCommentResponse response = getClient().postComment(getCommenterToken(), "/discuss/" + landscapeId, text);

    // A 2xx reply with success false removes the stored token with a synchronous commit, so
    // isSignedIn becomes false. A null response keeps the token.
    if (response != null && !response.getSuccess()) {
      Logger.log("CommentsRepository", "postComment: removing saved token");
      getPrefs().edit().remove("commenterToken").commit();
    }
    return response;
  }

  private CommentoWebClient getClient() {
    return clientLazy.getValue();
  }
}

/*
 * Holds one displayable comment (text, author name and replies), filled in by CommentsRepository
 * while it builds the comment tree.
 */
package app.comments.repo;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class CommentItem {
  /**
   * A CharSequence, so styled text from Html.fromHtml can be stored without converting it to
   * String.
   */
  private CharSequence text = "";

  public final void setText(CharSequence text) {
    this.text = text;
  }

  public final CharSequence getText() {
    return this.text;
  }

  @NotNull
  private String authorName = "Vasja Pupkin";

  /**
   * setReplies replaces the reference, so a list assigned here and appended to later shows the new
   * items too.
   */
  private List<CommentItem> replies = CollectionsKt.emptyList();

  @NotNull
  public final String getAuthorName() {
    return this.authorName;
  }

  public final void setAuthorName(@NotNull String name) {
    this.authorName = name;
  }

  public final void setReplies(@NotNull List<CommentItem> replies) {
    this.replies = replies;
  }
}

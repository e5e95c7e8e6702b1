/*
 * Robolectric tests that drive the comments screen end to end against the comments server whose
 * URL CommentsTesting sets. start opens the activity for a landscape id, and the seed data for
 * that id decides the scenario. rows reads what the list shows, and send types into the editor and
 * presses the button. The tests cover listing, the empty placeholder, signing in on the first
 * send, a refused post, a failed sign-in and a blank message.
 */
package app.comments;

import static yo.app.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.comments.repo.CommentsRepository;
import yo.app.AppRunner;
import yo.app.R;
import yo.app.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommentsScreenTest {
    private CommentsActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        CommentsTesting.useStandIn();
    }

    private List<String> start(String landscapeId) throws Exception {
        Intent intent = new Intent().putExtra(CommentsActivity.EXTRA_LANDSCAPE_ID, landscapeId);
        activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        // Waits for the first row instead of a fixed delay, because rows appear only once the
        // listing has arrived; a screen that shows no row fails when await reaches its ten-second
        // limit.
        await(() -> !rows().isEmpty());
        return rows();
    }

    /** Each row of the list as "name: message", or the placeholder's text. */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.comments);
        List<String> rows = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, and a missing list gives an
        // empty result instead of an exception.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            // A row without a name view is treated as the placeholder and read as a whole, e.g.
            // "No comments yet".
            rows.add(name == null ? ((TextView) row).getText().toString()
                : name.getText() + ": " + ((TextView) row.findViewById(R.id.message)).getText());
        }
        return rows;
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.editor)).setText(text);
        activity.findViewById(R.id.button).performClick();
    }

    @Test
    public void listsRootCommentsWithTheirAuthorsButNotDeletedOnes() throws Exception {
        // Exactly these two rows are expected, so no other comment on the seeded page, such as the
        // reply that CommentsRepositoryTest finds under the first root, may appear as a row.
        assertEquals(Arrays.asList("Ann: First root", "Bob: Only html"), start("seeded"));
    }

    @Test
    public void pageWithoutCommentsShowsPlaceholder() throws Exception {
        assertEquals(Arrays.asList("No comments yet"), start("empty-page"));
    }

    @Test
    public void sendingSignedOutSignsInWithGoogleThenPostsAndListsAgain() throws Exception {
        start("posting");
        assertFalse(CommentsRepository.INSTANCE.isSignedIn());
        send("Hello there");
        await(() -> rows().contains("Test User: Hello there"));
        // The first send, made while signed out, must leave a commenter token in the repository's
        // preferences. The second send must reuse that token, so the saved value has to stay the
        // same.
        String token = CommentsRepository.INSTANCE.getPrefs().getString("commenterToken", null);
        assertTrue(token != null);

        send("Second one");
        await(() -> rows().contains("Test User: Second one"));
        assertEquals(token, CommentsRepository.INSTANCE.getPrefs().getString("commenterToken", null));
    }

    @Test
    public void refusedPostShowsErrorAndKeepsList() throws Exception {
        List<String> before = start("locked");
        send("Let me in");
        // Waits for the toast instead of for rows, because a refused post leaves the list
        // unchanged.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows());
        assertFalse(CommentsRepository.INSTANCE.isSignedIn());
    }

    @Test
    public void failedSignInShowsErrorAndGivesInputBack() throws Exception {
        start("offline");
        String url = System.getProperty("commento.url");
        // Points the commento.url property at a port from StandInServer.freePort, so the request
        // made by send fails. The old value is restored in finally so that later tests reach the
        // comments server again.
        System.setProperty("commento.url", "http://127.0.0.1:" + StandInServer.freePort() + "/api/");
        try {
            send("Anyone there");
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("commento.url", url);
        }
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // After the failure, the progress view must be gone and the editor enabled again, so the
        // user can retry.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(activity.findViewById(R.id.editor).isEnabled());
        assertFalse(CommentsRepository.INSTANCE.isSignedIn());
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        start("blank");
        send("   ");
        // A message of only spaces leaves the button disabled. settle then runs the looper for the
        // full wait time to show that no sign-in, no toast and no new row follows.
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        AppRunner.settle();
        assertFalse(CommentsRepository.INSTANCE.isSignedIn());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Arrays.asList("No comments yet"), rows());
    }
}

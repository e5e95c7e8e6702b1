/*
 * Tests CommentsRepository against the comments server whose URL CommentsTesting sets, and against
 * MockWebServer for the sign-in steps. The repository is a single shared object, so each test
 * first gives it the current Robolectric application through setContext. Sign-in state is checked
 * through isSignedIn and the saved commenterToken preference. The tests cover building the reply
 * tree, a listing that fails as a whole, a failed post that drops the token, and sign-in steps
 * that each save nothing when they fail.
 */
package app.comments.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.comments.CommentsTesting;

@RunWith(RobolectricTestRunner.class)
public class CommentsRepositoryTest {
    private final CommentsRepository repository = CommentsRepository.INSTANCE;

    @BeforeClass
    public static void startServer() throws Exception {
        CommentsTesting.useStandIn();
    }

    @Before
    public void setContext() {
        repository.setContext(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("unchecked")
    private static List<CommentItem> replies(CommentItem item) throws Exception {
        Field field = CommentItem.class.getDeclaredField("replies");
        field.setAccessible(true);
        return (List<CommentItem>) field.get(item);
    }

    @Test
    public void commentTreeHoldsRepliesUnderTheirRootWhateverTheOrder() throws Exception {
        List<CommentItem> roots = repository.requestComments("seeded");
        assertEquals(2, roots.size());
        // The first root must hold exactly one reply, "A reply", with no replies of its own; that
        // reply is not counted among the two roots.
        List<CommentItem> replies = replies(roots.get(0));
        assertEquals(1, replies.size());
        assertEquals("A reply", replies.get(0).getText());
        assertTrue(replies(replies.get(0)).isEmpty());
        assertEquals("Only html", roots.get(1).getText().toString());
    }

    @Test
    public void commentWithUnknownAuthorFailsTheListing() {
        // One comment whose author is unknown makes the whole listing throw IllegalStateException,
        // instead of returning the other comments.
        assertThrows(IllegalStateException.class, () -> repository.requestComments("orphan"));
    }

    @Test
    public void failedPostDropsTheSavedToken() throws Exception {
        // commit writes the token synchronously, so postComment already sees it. The server
        // refuses the token, and the repository must then drop it.
        repository.getPrefs().edit().putString("commenterToken", "unknown").commit();
        assertFalse(repository.postComment("seeded", "Hi").getSuccess());
        assertFalse(repository.isSignedIn());
    }

    /** Each step of the sign-in refused in turn: token/new, the oauth callback, then self. */
    @Test
    public void failedSignInStepSavesNoToken() throws Exception {
        String standIn = System.getProperty("commento.url");
        String token = "{\"success\":true,\"commenterToken\":\"t\"}";
        // Each row queues replies up to and including the one that fails. A request count equal to
        // the row's length proves that sign-in stops at the first failure and returns null.
        MockResponse[][] steps = {
            {new MockResponse().setBody("{\"success\":false}")},
            {new MockResponse().setBody(token), new MockResponse().setResponseCode(401)},
            {new MockResponse().setBody(token), new MockResponse(), new MockResponse().setBody("{\"success\":false}")},
        };
        for (MockResponse[] step : steps) {
            try (MockWebServer server = new MockWebServer()) {
                for (MockResponse response : step) server.enqueue(response);
                System.setProperty("commento.url", server.url("/api/").toString());
                assertNull(repository.signInWithGoogleToken("google-token"));
                assertEquals(step.length, server.getRequestCount());
                assertFalse(repository.isSignedIn());
            } finally {
                // Restores the comments server's URL after each step so that later steps and tests
                // reach it again.
                System.setProperty("commento.url", standIn);
            }
        }
    }
}

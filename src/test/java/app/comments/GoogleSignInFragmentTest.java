/*
 * Checks that GoogleSignInFragment reports both no token and a failed result when the endpoint at
 * google.oauth.url refuses, once at the first request and once at the code exchange. Each step
 * gets a fresh MockWebServer that serves its queued replies in order, and a fresh activity holding
 * a new fragment, so nothing carries over from one step to the next.
 */
package app.comments;

import static yo.app.AppRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.comments.api.google.model.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInFragmentTest {
    /** The account sign-in refused, then a code whose exchange is refused: both end signed out. */
    @Test
    public void failedSignInReportsNoTokenAndFailure() throws Exception {
        MockResponse[][] steps = {
            {new MockResponse().setResponseCode(404).setBody("{\"error\":\"unknown_account\"}")},
            {new MockResponse().setBody("{\"code\":\"c\"}"), new MockResponse().setResponseCode(400)},
        };
        for (MockResponse[] step : steps) {
            try (MockWebServer server = new MockWebServer()) {
                for (MockResponse response : step) server.enqueue(response);
                System.setProperty("google.oauth.url", server.url("/google/").toString());
                FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
                GoogleSignInFragment fragment = new GoogleSignInFragment();
                activity.getSupportFragmentManager().beginTransaction().add(fragment, "SIGN_IN_FRAGMENT").commitNow();
                List<Object> results = new ArrayList<>();
                // Both callbacks append to the same list, so the expected list also fixes their
                // order: first the token callback, with null written as "no token", then the
                // result.
                fragment.setOnTokenReceived(token -> { results.add(token == null ? "no token" : token); return null; });
                fragment.setOnSignInResult(success -> { results.add(success); return null; });
                fragment.startSignIn();
                await(() -> results.size() == 2);
                assertEquals(List.of("no token", false), results);
                // The request count must equal the number of replies queued, so the fragment makes
                // no further call after the refused reply.
                assertEquals(step.length, server.getRequestCount());
            }
        }
    }
}

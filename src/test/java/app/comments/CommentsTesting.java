package app.comments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import yo.app.StandInServer;

/**
 * Points the app's Commento and Google clients at the comments stand-in server.
 */
public final class CommentsTesting {
    private CommentsTesting() {
    }

    public static void useStandIn() throws IOException {
        String url = StandInServer.url("CommentsServer",
            Map.of("COMMENTS_SEED", new File("src/test/resources/comments-seed.json").getAbsolutePath()));
        System.setProperty("commento.url", url + "/api/");
        System.setProperty("google.oauth.url", url + "/google/");
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

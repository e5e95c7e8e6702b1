package app.comments;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import yo.app.StandInServer;

/**
 * Points the app's Commento and Google clients at the comments stand-in server.
 */
public final class CommentsTesting {
    private CommentsTesting() {
    }

    public static void useStandIn() throws IOException {
        // Starts the named server with the seed file, given by absolute path so it doesn't depend
        // on the working directory.
        String url = StandInServer.url("CommentsServer",
            Map.of("COMMENTS_SEED", new File("src/test/resources/comments-seed.json").getAbsolutePath()));
        // Both clients use one server, told apart by path.
        System.setProperty("commento.url", url + "/api/");
        System.setProperty("google.oauth.url", url + "/google/");
    }
}

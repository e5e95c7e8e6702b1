/*
 * Checks how the comment model classes read and write JSON through kotlinx.serialization. A
 * missing key must read back as the field's default value, and an unknown key must be skipped.
 * Default values must be written out only when the configuration asks for them. Each call to json
 * builds a fresh Json, so no state passes between the checks.
 */
package yo.comments.api.commento.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlinx.serialization.UpdateMode;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.modules.EmptyModule;

import org.junit.Test;

public class SerializersTest {
    /**
     * In JsonConfiguration the first argument is encodeDefaults and the second, true, is
     * ignoreUnknownKeys, which lets the "extra" key below parse without error. Pretty printing is
     * off, so stringify gives the compact text that the exact string comparison needs.
     */
    private static Json json(boolean encodeDefaults) {
        return new Json(new JsonConfiguration(encodeDefaults, true, false, false, false, false, false, "    ",
            false, "type", UpdateMode.OVERWRITE), EmptyModule.INSTANCE);
    }

    @Test
    public void absentFieldsReadAsTheirDefaults() {
        // Only commentHex is given, so every other field must come back at its default, and isRoot
        // must follow the default parentHex.
        Comment comment = json(true).parse(Comment.Companion.serializer(), "{\"commentHex\":\"c1\",\"extra\":1}");
        assertEquals("c1", comment.getCommentHex());
        assertEquals("root", comment.getParentHex());
        assertTrue(comment.isRoot());
        assertEquals("", comment.getMarkdown());
        assertFalse(comment.getDeleted());

        // An empty object must give empty lists rather than failing on the missing keys.
        CommentListResponse list = json(true).parse(CommentListResponse.Companion.serializer(), "{}");
        assertTrue(list.getComments().isEmpty());
        assertTrue(list.getCommenters().isEmpty());
        assertEquals("", json(true).parse(Commenter.Companion.serializer(), "{\"name\":\"Ann\"}").getPhotoUri());
    }

    @Test
    public void defaultsAreLeftOutUnlessTheFormatAsksForThem() {
        Comment reply = new Comment();
        reply.setParentHex("c1");
        reply.setScore(2);
        // With defaults off, only the two fields set away from their defaults are written, in
        // declaration order.
        assertEquals("{\"parentHex\":\"c1\",\"score\":2}", json(false).stringify(Comment.Companion.serializer(), reply));
        String all = json(true).stringify(Comment.Companion.serializer(), new Comment());
        assertTrue(all, all.contains("\"parentHex\":\"root\"") && all.contains("\"deleted\":false"));

        // A default Comment written without defaults and read back must regain parentHex "root",
        // so isRoot holds.
        Comment back = json(false).parse(Comment.Companion.serializer(), json(false).stringify(Comment.Companion.serializer(), new Comment()));
        assertTrue(back.isRoot());
    }
}

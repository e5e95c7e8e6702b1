package yo.comments.api.commento.model;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.t.d0;
import kotlin.t.j_2;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.b;
import kotlinx.serialization.c;
import kotlinx.serialization.c0.d1;
import kotlinx.serialization.c0.f;
import kotlinx.serialization.c0.f0;
import kotlinx.serialization.c0.i1;
import kotlinx.serialization.c0.v;
import kotlinx.serialization.c0.w0;
import kotlinx.serialization.g;
import kotlinx.serialization.o_2;
import kotlinx.serialization.u;

/**
 * Response holding the comment list and the commenters keyed by String. Both fields default to the
 * values of d0.a() and j_2.a().
 */
public final class CommentListResponse {

    public static final Companion Companion = new Companion();

    private Map<String, Commenter> commenters;

    private List<Comment> comments;

    /**
     * Same defaults as the seen1 constructor and write$Self; changing one of the three means
     * changing the others.
     */
    public CommentListResponse() {
        this.commenters = d0.a();
        this.comments = j_2.a();
    }

    /**
     * The comparison uses Map and List equals. Any collection whose contents equal the default is
     * skipped unless the output's check for that index returns true. The element serializers built
     * here must match childSerializers.
     */
    public static final void write$Self(CommentListResponse self,
                                        b output,
                                        o_2 serialDesc) {

        boolean isCommentersNormal =
                (!Intrinsics.areEqual(self.commenters, d0.a())) || output.a(serialDesc,
                        0);
        if (isCommentersNormal) {
            output.a(serialDesc, 0, new f0(i1.b, Commenter.$serializer.INSTANCE),
                    self.commenters);
        }
        boolean isCommentsNormal =
                (!Intrinsics.areEqual(self.comments, j_2.a())) || output.a(serialDesc,
                        1);
        if (isCommentsNormal) {
            output.a(serialDesc, 1, new f(Comment.$serializer.INSTANCE),
                    self.comments);
        }
    }

    public final List<Comment> getComments() {
        return comments;
    }

    public final Map<String, Commenter> getCommenters() {
        return commenters;
    }

    public final void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public final void setCommenters(Map<String, Commenter>
                                            commenters) {
        this.commenters = commenters;
    }

    // Used by the serializer: each bit of seen1 marks a field that was present in the input.
    public CommentListResponse(int seen1, Map<String, Commenter> commenters,
                               List<Comment> comments, u serializationConstructorMarker) {

        // When a bit is clear, the field gets a fresh default collection instead of the null that
        // deserialize passes for a missing field.
        if (1 == (seen1 & 1)) {
            this.commenters = commenters;
        }
        else {
            this.commenters = d0.a();
        }
        if (2 == (seen1 & 2)) {
            this.comments = comments;
        }
        else {
            this.comments = j_2.a();
        }
    }

    public static void commenters$annotations() {
    }

    public static void comments$annotations() {
    }

    public static final class $serializer implements v<CommentListResponse> {

        public static final $serializer INSTANCE
                = new $serializer();

        private static final o_2 $$serialDesc;

        private $serializer() {
        }

        static {
            w0 classDesc = new d1("yo.comments.api.commento.model" +
                    ".CommentListResponse", INSTANCE, 2);
            classDesc.a("commenters", true);
            classDesc.a("comments", true);
            $$serialDesc = classDesc;
        }

        public o_2 getDescriptor() {
            return $$serialDesc;
        }

        public kotlinx.serialization.j_2<?>[] childSerializers() {

            // Index 0 is the commenters map, with String keys and Commenter values, and index 1 is
            // the Comment list. Both must match write$Self and deserialize.
            return new kotlinx.serialization.j_2[]{new f0(i1.b,
                    Commenter.$serializer.INSTANCE), new f(Comment.$serializer.INSTANCE)};
        }

        public CommentListResponse deserialize(c decoder) {

            int seen1;
            kotlinx.serialization.a input;
            Map<String, Commenter> commenters;
            o_2 desc;
            List<Comment> comments;
            desc = $$serialDesc;
            input = decoder.a(desc);
            if (input.j()) {

                commenters =
                        (Map) input.b(desc, 0, new f0(i1.b, Commenter.$serializer.INSTANCE));
                comments =
                        (List) input.b(desc, 1, new f(Comment.$serializer.INSTANCE));
                // Integer.MAX_VALUE marks both fields as present.
                seen1 = Integer.MAX_VALUE;
            }
            else {
                commenters = null;
                seen1 = 0;
                comments = null;
                boolean passedEndReached = false;

                // The loop ends on index -1. Any index other than 0 or 1 throws
                // UnknownFieldException.
                while (!passedEndReached) {
                    int indexValue = input.b(desc);
                    switch (indexValue) {
                        case -1:
                            passedEndReached = true;

                            continue;

                        case 0:

                            f0 tmpSerial0
                                    = new f0(i1.b, Commenter.$serializer.INSTANCE);

                            // When index 0 has already been seen, the earlier map is passed along
                            // with the new read rather than decoded from scratch.
                            commenters =
                                    (Map) ((seen1 & 1) != 0 ?
                                            input.a(desc, 0,
                                                    tmpSerial0, commenters) : input.b(desc, 0, tmpSerial0));
                            seen1 |= 1;
                            continue;

                        case 1:
                            f tmpSerial = new f(Comment.$serializer.INSTANCE);

                            // Same for the list at index 1: a second occurrence is read together
                            // with the earlier list.
                            comments =
                                    (List) ((seen1 & 2) != 0 ? input.a(desc, 1, tmpSerial,
                                            comments) : input.b(desc, 1, tmpSerial));
                            seen1 |= 2;
                            continue;

                        default:

                            throw new UnknownFieldException(indexValue);
                    }
                }
            }

            input.a(desc);
            return new CommentListResponse(seen1, commenters, comments, null);
        }

        public void serialize(g encoder, CommentListResponse value) {

            o_2 desc;
            kotlinx.serialization.b output;
            desc = $$serialDesc;
            output = encoder.a(desc, new kotlinx.serialization.j_2[0]);
            CommentListResponse.write$Self(value, output, desc);
            output.a(desc);
        }

        public CommentListResponse patch(c decoder,
                                         CommentListResponse old) {

            v.a.a(this,
                    decoder, old);
            throw null;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final kotlinx.serialization.j_2<CommentListResponse> serializer() {

            return CommentListResponse.$serializer.INSTANCE;
        }
    }
}

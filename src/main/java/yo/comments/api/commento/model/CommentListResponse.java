/*
 * Carries a response made of a String-keyed map of Commenter records and a list of Comment
 * records, serialized through nested serializers: a LinkedHashMapSerializer with String keys and
 * Commenter values, and an ArrayListSerializer of Comment. Decoding builds both collections with
 * those serializers, flags them in a bit mask and passes the mask to the marker constructor, which
 * substitutes empty defaults for anything absent. Encoding goes through write$Self, which leaves
 * out a collection equal to the empty default unless the format requests defaults.
 */
package yo.comments.api.commento.model;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;

/**
 * Response holding the comment list and the commenters keyed by String. Both fields default to the
 * values of MapsKt.emptyMap() and CollectionsKt.emptyList().
 */
public final class CommentListResponse {

    public static final Companion Companion = new Companion();

    private Map<String, Commenter> commenters;

    private List<Comment> comments;

    public CommentListResponse() {
        this.commenters = MapsKt.emptyMap();
        this.comments = CollectionsKt.emptyList();
    }

    public static final void write$Self(CommentListResponse self,
                                        CompositeEncoder output,
                                        SerialDescriptor serialDesc) {

        // The comparison uses equality, not identity, so any map with no entries counts as default
        // and is skipped, not only the shared emptyMap instance.
        if (!Intrinsics.areEqual(self.commenters, MapsKt.emptyMap()) || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeSerializableElement(serialDesc, 0, new LinkedHashMapSerializer(StringSerializer.INSTANCE, Commenter.$serializer.INSTANCE),
                    self.commenters);
        }
        // Likewise an empty list of comments is left out unless the format asks to encode
        // defaults.
        if (!Intrinsics.areEqual(self.comments, CollectionsKt.emptyList()) || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer(Comment.$serializer.INSTANCE),
                    self.comments);
        }
    }

    /**
     * Returns the stored list itself, so callers and this object share the same instance.
     */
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
                               List<Comment> comments, SerializationConstructorMarker serializationConstructorMarker) {

        // Bit 1 stands for commenters and bit 2 for comments. With seen1 = 2 the decoded list is
        // kept and commenters falls back to an empty map.
        if (1 == (seen1 & 1)) {
            this.commenters = commenters;
        }
        else {
            this.commenters = MapsKt.emptyMap();
        }
        if (2 == (seen1 & 2)) {
            this.comments = comments;
        }
        else {
            this.comments = CollectionsKt.emptyList();
        }
    }

    public static void commenters$annotations() {
    }

    public static void comments$annotations() {
    }

    public static final class $serializer implements GeneratedSerializer<CommentListResponse> {

        public static final $serializer INSTANCE
                = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            PluginGeneratedSerialDescriptor classDesc = new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model" +
                    ".CommentListResponse", INSTANCE, 2);
            classDesc.addElement("commenters", true);
            classDesc.addElement("comments", true);
            $$serialDesc = classDesc;
        }

        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        public KSerializer<?>[] childSerializers() {

            // Index 0 is the map serializer and index 1 the list serializer, matching the
            // descriptor order in the static block.
            return new KSerializer[]{new LinkedHashMapSerializer(StringSerializer.INSTANCE,
                    Commenter.$serializer.INSTANCE), new ArrayListSerializer(Comment.$serializer.INSTANCE)};
        }

        public CommentListResponse deserialize(Decoder decoder) {

            int seen1;
            CompositeDecoder input;
            Map<String, Commenter> commenters;
            SerialDescriptor desc;
            List<Comment> comments;
            desc = $$serialDesc;
            input = decoder.beginStructure(desc);
            // In sequential mode both collections are decoded once in order and every mask bit is
            // set.
            if (input.decodeSequentially()) {

                commenters =
                        (Map) input.decodeSerializableElement(desc, 0, new LinkedHashMapSerializer(StringSerializer.INSTANCE, Commenter.$serializer.INSTANCE));
                comments =
                        (List) input.decodeSerializableElement(desc, 1, new ArrayListSerializer(Comment.$serializer.INSTANCE));
                seen1 = Integer.MAX_VALUE;
            }
            else {
                commenters = null;
                seen1 = 0;
                comments = null;
                boolean passedEndReached = false;

                while (!passedEndReached) {
                    int indexValue = input.decodeElementIndex(desc);
                    switch (indexValue) {
                        case -1:
                            passedEndReached = true;

                            continue;

                        case 0:

                            LinkedHashMapSerializer commentersSerializer
                                    = new LinkedHashMapSerializer(StringSerializer.INSTANCE, Commenter.$serializer.INSTANCE);

                            // If the commenters key appeared earlier, bit 1 is already set and
                            // updateSerializableElement receives the map decoded so far as the
                            // previous value; on the first occurrence a fresh map is decoded.
                            commenters =
                                    (Map) ((seen1 & 1) != 0 ?
                                            input.updateSerializableElement(desc, 0,
                                                    commentersSerializer, commenters) : input.decodeSerializableElement(desc, 0, commentersSerializer));
                            seen1 |= 1;
                            continue;

                        case 1:
                            ArrayListSerializer commentsSerializer = new ArrayListSerializer(Comment.$serializer.INSTANCE);

                            // Same handling for comments: a repeated key goes through
                            // updateSerializableElement with the list decoded so far, and the
                            // first occurrence decodes a new list.
                            comments =
                                    (List) ((seen1 & 2) != 0 ? input.updateSerializableElement(desc, 1, commentsSerializer,
                                            comments) : input.decodeSerializableElement(desc, 1, commentsSerializer));
                            seen1 |= 2;
                            continue;

                        default:

                            // Only indices 0 and 1 exist, so any other index aborts decoding with
                            // UnknownFieldException.
                            throw new UnknownFieldException(indexValue);
                    }
                }
            }

            input.endStructure(desc);
            // Collections that were never seen are still null here, and the constructor replaces
            // them with empty defaults based on the mask.
            return new CommentListResponse(seen1, commenters, comments, null);
        }

        public void serialize(Encoder encoder, CommentListResponse value) {

            SerialDescriptor desc;
            CompositeEncoder output;
            desc = $$serialDesc;
            output = encoder.beginStructure(desc, new KSerializer[0]);
            CommentListResponse.write$Self(value, output, desc);
            output.endStructure(desc);
        }

        public CommentListResponse patch(Decoder decoder,
                                         CommentListResponse old) {

            GeneratedSerializer.DefaultImpls.patch(this,
                    decoder, old);
            throw null;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns the single $serializer instance used to encode and decode this response.
         */
        public final KSerializer<CommentListResponse> serializer() {

            return CommentListResponse.$serializer.INSTANCE;
        }
    }
}

/*
 * Holds one comment record (hex-named string ids, markdown and html text, score, creation date,
 * vote direction and a deleted flag) and converts it to and from a kotlinx.serialization format.
 * Encoding runs through $serializer.serialize, which opens a structure and hands the fields to
 * write$Self. Decoding reads elements in $serializer.deserialize and records which ones arrived in
 * a bit mask. It passes that mask to the marker constructor, so absent fields get the same
 * defaults as the no-argument constructor. Element indices 0 to 8 link the descriptor, write$Self,
 * deserialize and the mask bits, so their order must match in all four places.
 */
package yo.comments.api.commento.model;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;

public final class Comment {

    /**
     * Companion.serializer() returns the shared $serializer instance, the entry point callers use
     * for encoding and decoding.
     */
    public static final Companion Companion = new Companion();

    private String commenterHex;

    private String commentHex;

    /**
     * Defaults to "root", the same literal isRoot tests for, so a comment whose parent is never
     * set or never arrives in input counts as top-level.
     */
    private String parentHex;

    private String markdown;

    private String html;

    private int score;

    private String creationDate;

    private int direction;

    private boolean deleted;

    /**
     * These defaults must equal the values write$Self treats as default and the else branches of
     * the marker constructor; if they drift apart, an omitted field would decode to a different
     * value than was encoded.
     */
    public Comment() {
        this.commenterHex = "";
        this.commentHex = "";
        this.parentHex = "root";
        this.markdown = "";
        this.html = "";
        this.creationDate = "";
    }

    /**
     * Writes each field only when it differs from its default or when the format asks for defaults
     * through shouldEncodeElementDefault. For example, a fresh Comment with score 0 and parentHex
     * "root" emits neither element under a format that skips defaults, and decoding restores both
     * because their mask bits stay clear.
     */
    public static final void write$Self(Comment self, CompositeEncoder output,
                                        SerialDescriptor serialDesc) {
        if (!Intrinsics.areEqual(self.commenterHex, "") || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.commenterHex);
        }
        if (!Intrinsics.areEqual(self.commentHex, "") || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeStringElement(serialDesc, 1, self.commentHex);
        }
        if (!Intrinsics.areEqual(self.parentHex, "root") || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.parentHex);
        }
        if (!Intrinsics.areEqual(self.markdown, "") || output.shouldEncodeElementDefault(serialDesc, 3)) {
            output.encodeStringElement(serialDesc, 3, self.markdown);
        }
        if (!Intrinsics.areEqual(self.html, "") || output.shouldEncodeElementDefault(serialDesc, 4)) {
            output.encodeStringElement(serialDesc, 4, self.html);
        }
        if (self.score != 0 || output.shouldEncodeElementDefault(serialDesc, 5)) {
            output.encodeIntElement(serialDesc, 5, self.score);
        }
        if (!Intrinsics.areEqual(self.creationDate, "") || output.shouldEncodeElementDefault(serialDesc, 6)) {
            output.encodeStringElement(serialDesc, 6, self.creationDate);
        }
        if (self.direction != 0 || output.shouldEncodeElementDefault(serialDesc, 7)) {
            output.encodeIntElement(serialDesc, 7, self.direction);
        }
        // For the boolean, false is the default, so only a true deleted flag is written unless the
        // format forces defaults.
        if (self.deleted || output.shouldEncodeElementDefault(serialDesc, 8)) {
            output.encodeBooleanElement(serialDesc, 8, self.deleted);
        }
    }

    public final boolean getDeleted() {
        return deleted;
    }

    public final String getCommentHex() {
        return commentHex;
    }

    public final String getCommenterHex() {
        return commenterHex;
    }

    public final String getCreationDate() {
        return creationDate;
    }

    public final int getDirection() {
        return direction;
    }

    public final String getHtml() {
        return html;
    }

    public final String getMarkdown() {
        return markdown;
    }

    public final String getParentHex() {
        return parentHex;
    }

    public final int getScore() {
        return score;
    }

    /**
     * True only when parentHex is exactly "root", which is also the default, so comments without a
     * stated parent are treated as top-level.
     */
    public final boolean isRoot() {
        return Intrinsics.areEqual("root", parentHex);
    }

    public final void setCommentHex(String commentHex) {
        this.commentHex = commentHex;
    }

    public final void setCommenterHex(String commenterHex) {
        this.commenterHex = commenterHex;
    }

    public final void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    public final void setHtml(String html) {
        this.html = html;
    }

    public final void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public final void setParentHex(String parentHex) {
        this.parentHex = parentHex;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    // Used by the serializer: each bit of seen1 marks a field that was present in the input.
    public Comment(int seen1, String commenterHex, String commentHex, String
            parentHex, String markdown,
                   String html, int score, String creationDate, int direction,
                   boolean deleted, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit values double per element index: 1 commenterHex, 2 commentHex, 4 parentHex, 8
        // markdown, 16 html, 32 score, 64 creationDate, 128 direction, 256 deleted. For example,
        // seen1 = 5 keeps commenterHex and parentHex from the input and resets the other seven to
        // defaults.
        if (1 == (seen1 & 1)) {
            this.commenterHex = commenterHex;
        }
        else {
            this.commenterHex = "";
        }
        if (2 == (seen1 & 2)) {
            this.commentHex = commentHex;
        }
        else {
            this.commentHex = "";
        }
        if (4 == (seen1 & 4)) {
            this.parentHex = parentHex;
        }
        else {
            this.parentHex = "root";
        }
        if (8 == (seen1 & 8)) {
            this.markdown = markdown;
        }
        else {
            this.markdown = "";
        }
        if (16 == (seen1 & 16)) {
            this.html = html;
        }
        else {
            this.html = "";
        }
        if (32 == (seen1 & 32)) {
            this.score = score;
        }
        else {
            this.score = 0;
        }
        if (64 == (seen1 & 64)) {
            this.creationDate = creationDate;
        }
        else {
            this.creationDate = "";
        }
        if (128 == (seen1 & 128)) {
            this.direction = direction;
        }
        else {
            this.direction = 0;
        }
        if (256 == (seen1 & 256)) {
            this.deleted = deleted;
        }
        else {
            this.deleted = false;
        }
    }
    /**
     * Empty static methods, one per property; they run no code.
     */
    public static void commentHex$annotations() {}

    public static void commenterHex$annotations() {}

    public static void creationDate$annotations() {}

    public static void deleted$annotations() {}

    public static void direction$annotations() {}

    public static void html$annotations() {}

    public static void markdown$annotations() {}

    public static void parentHex$annotations() {}

    public static void score$annotations() {}

    public static final class $serializer implements
            GeneratedSerializer<Comment> {

        /**
         * Single shared instance; the private constructor below keeps any other from being created
         * outside this class.
         */
        public static final Comment.$serializer INSTANCE
                = new Comment.$serializer();

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            // Registers the nine elements in index order; the true flag marks each one optional,
            // which lets deserialize accept input that lacks any of them.
            PluginGeneratedSerialDescriptor classDesc = new PluginGeneratedSerialDescriptor("yo.comments.api.commento" +
                    ".model.Comment", INSTANCE, 9);
            classDesc.addElement("commenterHex", true);
            classDesc.addElement("commentHex", true);
            classDesc.addElement("parentHex", true);
            classDesc.addElement("markdown", true);
            classDesc.addElement("html", true);
            classDesc.addElement("score", true);
            classDesc.addElement("creationDate", true);
            classDesc.addElement("direction", true);
            classDesc.addElement("deleted", true);
            $$serialDesc = classDesc;
        }

        public SerialDescriptor getDescriptor() {

            return $$serialDesc;
        }

        /**
         * Element serializers listed in descriptor index order: five strings, int score, string
         * creationDate, int direction, boolean deleted.
         */
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
                    IntSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        public Comment deserialize(Decoder decoder) {

            int seen1;
            CompositeDecoder input;
            SerialDescriptor desc;
            String commenterHex;
            String commentHex;
            String parentHex;
            String markdown;
            String html;
            int score;
            String creationDate;
            int direction;
            boolean deleted;
            desc = $$serialDesc;
            input = decoder.beginStructure(desc);
            // When the decoder guarantees every element in index order, each is read exactly once
            // without index lookups, and seen1 becomes all ones so the constructor keeps every
            // value.
            if (input.decodeSequentially()) {
                commenterHex = input.decodeStringElement(desc, 0);
                commentHex = input.decodeStringElement(desc, 1);
                parentHex = input.decodeStringElement(desc, 2);
                markdown = input.decodeStringElement(desc, 3);
                html = input.decodeStringElement(desc, 4);
                score = input.decodeIntElement(desc, 5);
                creationDate = input.decodeStringElement(desc, 6);
                direction = input.decodeIntElement(desc, 7);
                deleted = input.decodeBooleanElement(desc, 8);
                seen1 = Integer.MAX_VALUE;
            } else {
                // Otherwise locals start as null or zero and the loop asks the decoder for the
                // next element index, so fields may arrive in any order or not at all.
                commenterHex = null;
                commentHex = null;
                parentHex = null;
                markdown = null;
                html = null;
                creationDate = null;
                seen1 = 0;
                score = 0;
                direction = 0;
                deleted = false;
                boolean passedEndReached = false;
                while (!passedEndReached) {
                    int indexValue = input.decodeElementIndex(desc);
                    switch (indexValue) {
                        // An index of -1 signals the end of the object and stops the loop.
                        case -1:
                            passedEndReached = true;
                            continue;

                        case 0:
                            commenterHex = input.decodeStringElement(desc, 0);
                            seen1 |= 1;
                            continue;

                        case 1:
                            commentHex = input.decodeStringElement(desc, 1);
                            seen1 |= 2;
                            continue;

                        case 2:
                            parentHex = input.decodeStringElement(desc, 2);
                            seen1 |= 4;
                            continue;

                        case 3:
                            markdown = input.decodeStringElement(desc, 3);
                            seen1 |= 8;
                            continue;

                        case 4:
                            html = input.decodeStringElement(desc, 4);
                            seen1 |= 16;
                            continue;

                        case 5:
                            score = input.decodeIntElement(desc, 5);
                            seen1 |= 32;
                            continue;

                        case 6:
                            creationDate = input.decodeStringElement(desc, 6);
                            seen1 |= 64;
                            continue;

                        case 7:
                            direction = input.decodeIntElement(desc, 7);
                            seen1 |= 128;
                            continue;

                        case 8:
                            deleted = input.decodeBooleanElement(desc, 8);
                            seen1 |= 256;
                            continue;

                        // An index outside 0 to 8 means the input named an element this descriptor
                        // lacks, and decoding fails with UnknownFieldException.
                        default:
                            throw new UnknownFieldException(indexValue);
                    }
                }
            }

            // endStructure comes after all element reads so the decoder can close the object
            // before the Comment is built.
            input.endStructure(desc);
            // The null locals for missing fields are never stored, because their mask bits are
            // clear and the constructor uses defaults instead.
            return new Comment(seen1, commenterHex, commentHex, parentHex,
                    markdown, html, score, creationDate, direction, deleted,
                    null);
        }

        public void serialize(Encoder encoder,
                              Comment value) {

            SerialDescriptor desc;
            CompositeEncoder output;
            desc = $$serialDesc;
            output = encoder.beginStructure(desc, new KSerializer[0]);
            Comment.write$Self(value, output, desc);
            output.endStructure(desc);
        }

        public Comment patch(Decoder decoder,
                             Comment old) {

            GeneratedSerializer.DefaultImpls.patch(this,
                    decoder, old);
            throw null;
        }
    }

    /**
     * The private constructor leaves Comment.Companion as the only instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public final KSerializer<Comment> serializer() {

            return Comment.$serializer.INSTANCE;
        }
    }
}

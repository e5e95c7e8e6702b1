/*
 * Request body carrying a token, a domain and a path, with kotlinx.serialization support in the
 * same pattern as the other models. write$Self skips default-valued fields. deserialize tracks
 * received fields in a bit mask, and the marker constructor fills the rest with defaults. In
 * encoded form the token field uses the key "commenterToken" rather than "token". The domain is
 * final and has no setter, so it changes only when decoding supplies one; otherwise it keeps its
 * fixed default.
 */
package yo.comments.api.commento.model;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;

/**
 * Unlike Comment and CommentListResponse this class is not final; write$Self is static and handles
 * only the three fields declared here.
 */
public class CommentApiRequestBody {

    public static final Companion Companion = new Companion();

    private String token;

    /**
     * Final with no setter: assigned once in a constructor, either the fixed default or the
     * decoded value.
     */
    private final String domain;

    private String path;

    public CommentApiRequestBody() {
        this.token = "";
        this.domain = "landscape.example";
        this.path = "";
    }

    public static final void write$Self(CommentApiRequestBody self,
                                        CompositeEncoder output, SerialDescriptor serialDesc) {
        // token and path are written only when non-empty unless the format forces defaults. domain
        // is omitted when it equals its fixed default, and a decoder reading that output restores
        // the same value from the default.
        if (!Intrinsics.areEqual(self.token, "") || output.shouldEncodeElementDefault(serialDesc, 0)) {
            output.encodeStringElement(serialDesc, 0, self.token);
        }
        if (!Intrinsics.areEqual(self.domain, "landscape.example") || output.shouldEncodeElementDefault(serialDesc, 1)) {
            output.encodeStringElement(serialDesc, 1, self.domain);
        }
        if (!Intrinsics.areEqual(self.path, "") || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.path);
        }
    }

    public final String getDomain() {
        return domain;
    }

    public final String getPath() {
        return path;
    }

    public final String getToken() {
        return token;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    // Used by the serializer: each bit of seen1 marks a field that was present in the input.
    public CommentApiRequestBody(int seen1, String token, String domain,
                                 String path, SerializationConstructorMarker serializationConstructorMarker) {

        // Masks 1, 2 and 4 match token, domain and path. For example, seen1 = 1 keeps only the
        // decoded token and restores the default domain and an empty path.
        if (1 == (seen1 & 1)) {
            this.token = token;
        }
        else {
            this.token = "";
        }
        if (2 == (seen1 & 2)) {
            this.domain = domain;
        }
        else {
            this.domain = "landscape.example";
        }
        if (4 == (seen1 & 4)) {
            this.path = path;
        }
        else {
            this.path = "";
        }
    }

    public
    static void domain$annotations() {
    }

    public
    static void path$annotations() {
    }

    public
    static void token$annotations() {
    }

    public static final class $serializer implements
            GeneratedSerializer<CommentApiRequestBody> {

        public static final $serializer INSTANCE
                = new $serializer();

        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            PluginGeneratedSerialDescriptor classDesc = new
                    PluginGeneratedSerialDescriptor("yo.comments.api.commento.model" +
                    ".CommentApiRequestBody", INSTANCE, 3);
            // Element 0 is named "commenterToken", so encoded input and output use that key for
            // the token field; renaming it here changes the wire format.
            classDesc.addElement("commenterToken", true);
            classDesc.addElement("domain", true);
            classDesc.addElement("path", true);
            $$serialDesc = classDesc;
        }

        public SerialDescriptor getDescriptor() {

            return $$serialDesc;
        }

        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{StringSerializer.INSTANCE,
                    StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        public CommentApiRequestBody
        deserialize(Decoder decoder) {
            String token;
            CompositeDecoder input;
            SerialDescriptor desc;
            String domain;
            int seen1;
            String path;
            desc = $$serialDesc;
            input = decoder.beginStructure(desc);
            // Sequential mode reads all three elements in index order and sets every mask bit.
            if (input.decodeSequentially()) {
                token = input.decodeStringElement(desc, 0);
                domain = input.decodeStringElement(desc, 1);
                path = input.decodeStringElement(desc, 2);
                seen1 = Integer.MAX_VALUE;
            }
            else {
                token = null;
                seen1 = 0;
                domain = null;
                path = null;
                boolean passedEndReached = false;
                // Loops until the decoder reports -1; a key seen twice overwrites the earlier
                // value, and its bit is simply set again.
                while (!passedEndReached) {
                    int indexValue = input.decodeElementIndex(desc);
                    switch (indexValue) {
                        case -1:
                            passedEndReached = true;
                            continue;

                        case 0:
                            token = input.decodeStringElement(desc, 0);
                            seen1 |= 1;
                            continue;

                        case 1:
                            domain = input.decodeStringElement(desc, 1);
                            seen1 |= 2;
                            continue;

                        case 2:
                            path = input.decodeStringElement(desc, 2);
                            seen1 |= 4;
                            continue;

                        default:

                            // Any index beyond 2 fails decoding, because this descriptor declares
                            // only three elements.
                            throw new UnknownFieldException(indexValue);
                    }
                }
            }

            input.endStructure(desc);
            // Nulls for unseen fields are discarded by the constructor, which checks the mask
            // before assigning.
            return new CommentApiRequestBody(seen1, token, domain, path, null);
        }

        public void serialize(Encoder encoder, CommentApiRequestBody value) {
            SerialDescriptor desc;
            CompositeEncoder output;
            desc = $$serialDesc;
            output = encoder.beginStructure(desc, new KSerializer[0]);
            CommentApiRequestBody
                    .write$Self(value, output, desc);
            output.endStructure(desc);
        }

        public CommentApiRequestBody patch(Decoder decoder, CommentApiRequestBody old) {

            GeneratedSerializer.DefaultImpls.patch(this,
                    decoder, old);
            throw null;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final KSerializer<CommentApiRequestBody> serializer() {

            return CommentApiRequestBody.$serializer.INSTANCE;
        }
    }
}

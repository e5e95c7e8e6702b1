package yo.comments.api.commento.model;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.b;
import kotlinx.serialization.c;
import kotlinx.serialization.c0.d1;
import kotlinx.serialization.c0.i1;
import kotlinx.serialization.c0.v;
import kotlinx.serialization.c0.w0;
import kotlinx.serialization.g;
import kotlinx.serialization.o_2;
import kotlinx.serialization.u;

/**
 * Request body for the comment API. token and path can be changed through setters. domain is fixed
 * at "landscape.example" unless decoded input supplies another value.
 */
public class CommentApiRequestBody {

    public static final Companion Companion = new Companion();

    private String token;

    private final String domain;

    private String path;

    public CommentApiRequestBody() {
        this.token = "";
        this.domain = "landscape.example";
        this.path = "";
    }

    /**
     * A field equal to its default ("" for token and path, "landscape.example" for domain) is
     * written only when the output's check for that index returns true. So the default domain may
     * be missing from the encoded body.
     */
    public static final void write$Self(CommentApiRequestBody self,
                                        b output, o_2 serialDesc) {
        boolean isTokenNormal =
                (!Intrinsics.areEqual(self.token, "")) || output.a(serialDesc, 0);
        if (isTokenNormal) {
            output.a(serialDesc, 0, self.token);
        }
        boolean isDomainNormal =
                (!Intrinsics.areEqual(self.domain, "landscape.example")) || output.a(serialDesc, 1);
        if (isDomainNormal) {
            output.a(serialDesc, 1, self.domain);
        }
        boolean isPathNormal =
                (!Intrinsics.areEqual(self.path, "")) || output.a(serialDesc, 2);
        if (isPathNormal) {
            output.a(serialDesc, 2, self.path);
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
                                 String path, u serializationConstructorMarker) {

        if (1 == (seen1 & 1)) {
            this.token = token;
        }
        else {
            this.token = "";
        }
        // domain is final, yet it is still taken from the input here when bit 2 is set. This
        // constructor is the only way to get a domain other than "landscape.example".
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
            v<CommentApiRequestBody> {

        public static final $serializer INSTANCE
                = new $serializer();

        private static final o_2 $$serialDesc;

        private $serializer() {
        }

        static {
            w0 classDesc = new
                    d1("yo.comments.api.commento.model" +
                    ".CommentApiRequestBody", INSTANCE, 3);
            // Index 0 holds the token field under the serial name "commenterToken", so the encoded
            // key differs from the field name. The order of these three entries fixes indices 0..2
            // for write$Self and deserialize.
            classDesc.a("commenterToken", true);
            classDesc.a("domain", true);
            classDesc.a("path", true);
            $$serialDesc = classDesc;
        }

        public o_2 getDescriptor() {

            return $$serialDesc;
        }

        public kotlinx.serialization.j_2<?>[] childSerializers() {
            return new kotlinx.serialization.j_2[]{i1.b,
                    i1.b, i1.b};
        }

        public CommentApiRequestBody
        deserialize(c decoder) {
            String token;
            kotlinx.serialization.a input;
            o_2 desc;
            String domain;
            int seen1;
            String path;
            desc = $$serialDesc;
            input = decoder.a(desc);
            if (input.j()) {
                token = input.c(desc, 0);
                domain = input.c(desc, 1);
                path = input.c(desc, 2);
                // Integer.MAX_VALUE sets every bit, so all three values that were read are kept.
                seen1 = Integer.MAX_VALUE;
            }
            else {
                token = null;
                seen1 = 0;
                domain = null;
                path = null;
                // A repeated index overwrites the earlier value. An index outside 0..2 throws
                // UnknownFieldException.
                boolean passedEndReached = false;
                label44:
                while (!passedEndReached) {
                    int indexValue = input.b(desc);
                    switch (indexValue) {
                        case -1:
                            passedEndReached = true;
                            continue label44;

                        case 0:
                            token = input.c(desc, 0);
                            seen1 |= 1;
                            continue;

                        case 1:
                            domain = input.c(desc, 1);
                            seen1 |= 2;
                            continue;

                        case 2:
                            path = input.c(desc, 2);
                            seen1 |= 4;
                            continue;

                        default:

                            throw new UnknownFieldException(indexValue);
                    }
                }
            }

            input.a(desc);
            return new CommentApiRequestBody(seen1, token, domain, path, null);
        }

        public void serialize(g encoder, CommentApiRequestBody value) {
            o_2 desc;
            kotlinx.serialization.b output;
            desc = $$serialDesc;
            output = encoder.a(desc, new kotlinx.serialization.j_2[0]);
            CommentApiRequestBody
                    .write$Self(value, output, desc);
            output.a(desc);
        }

        public CommentApiRequestBody patch(c decoder, CommentApiRequestBody old) {

            v.a.a(this,
                    decoder, old);
            throw null;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final kotlinx.serialization.j_2<CommentApiRequestBody> serializer() {

            return CommentApiRequestBody.$serializer.INSTANCE;
        }
    }
}

/*
 * Holds the five string fields of a request that posts a comment and converts them to and from a
 * structured format through kotlinx.serialization. Companion.serializer() hands out the single
 * $serializer. Its descriptor maps the fields by index 0 to 4 to the element names markdown,
 * parentHex, commenterToken, domain and path. Decoding gathers the elements present into a bitmask
 * and passes it to the marker constructor, which gives each absent element the same default as the
 * no-arg constructor. Encoding omits any field still at its default unless the format asks for
 * defaults.
 */
package yo.comments.api.commento.model;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class CommentRequestBody {
  public static final Companion Companion = new Companion();

  /**
   * Travels under the element name "markdown" at index 0, not under its field name.
   */
  private String comment;

  /**
   * Travels as "commenterToken" at index 2 and starts empty.
   */
  private String token;

  /**
   * Final and without a setter, so it differs from the default domain string only when decoded
   * input carries a "domain" element.
   */
  private final String domain;

  /**
   * Defaults to "root". Because defaults are skipped on encode, a reply to the root level normally
   * sends no parentHex element at all.
   */
  private String parentHex;

  private String path;

  // Creates an instance with every field at its default value.
  public CommentRequestBody() {
    comment = "";
    parentHex = "root";
    token = "";
    domain = "site.example";
    path = "";
  }

  public static void comment$annotations() {}

  public static void domain$annotations() {}

  public static void parentHex$annotations() {}

  public static void path$annotations() {}

  public static void token$annotations() {}

  public final String getComment() {
    return comment;
  }

  public final String getDomain() {
    return domain;
  }

  public final String getParentHex() {
    return parentHex;
  }

  public final String getPath() {
    return path;
  }

  public final String getToken() {
    return token;
  }

  public final void setComment(String comment) {
    this.comment = comment;
  }

  public final void setParentHex(String parentHex) {
    this.parentHex = parentHex;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  // $serializer constructor called when deserializing.
  public CommentRequestBody(
      int seen1, String comment, String parentHex, String token, String domain, String path,
      SerializationConstructorMarker serializationConstructorMarker) {
    // Bit 1<<i of seen1 stands for element i. Example: input holding only markdown and path gives
    // seen1 = 1 | 16 = 17. Comment and path then keep the decoded values, while parentHex becomes
    // "root", token becomes "" and domain becomes the default domain string.
    if ((seen1 & 1) != 0) {
      this.comment = comment;
    } else {
      this.comment = "";
    }
    if ((seen1 & 2) != 0) {
      this.parentHex = parentHex;
    } else {
      this.parentHex = "root";
    }
    if ((seen1 & 4) != 0) {
      this.token = token;
    } else {
      this.token = "";
    }
    if ((seen1 & 8) != 0) {
      this.domain = domain;
    } else {
      this.domain = "site.example";
    }
    if ((seen1 & 16) != 0) {
      this.path = path;
    } else {
      this.path = "";
    }
  }

  public static final class Companion {
    private Companion() {}

    /**
     * Returns the same instance on every call, so all callers share one descriptor.
     */
    public final KSerializer<CommentRequestBody> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<CommentRequestBody> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      INSTANCE = new $serializer();
      // The order of these addElement calls fixes the indexes that deserialize, serialize and
      // write$Self use. Reordering them without changing those indexes would put values into the
      // wrong fields. The true flag marks every element optional, which lets input lacking any of
      // them decode.
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model.CommentRequestBody", INSTANCE, 5 /*fields*/);
      desc.addElement("markdown", true);
      desc.addElement("parentHex", true);
      desc.addElement("commenterToken", true);
      desc.addElement("domain", true);
      desc.addElement("path", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public CommentRequestBody patch(Decoder decoder, CommentRequestBody old) {
      // The default implementation does not support updating and throws.
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // One string serializer per element, in descriptor index order.
      return new KSerializer[]{
          StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE,
          StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public CommentRequestBody deserialize(Decoder decoder) {
      String path;
      String token;
      String domain;
      String parentHex;
      String comment;
      int seen;

      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);

      // In sequential mode the format supplies all five elements in index order. They are read
      // directly, and seen is set to all ones so the constructor keeps every decoded value.
      if (input.decodeSequentially()) {
        comment = input.decodeStringElement(desc, 0);
        parentHex = input.decodeStringElement(desc, 1);
        token = input.decodeStringElement(desc, 2);
        domain = input.decodeStringElement(desc, 3);
        path = input.decodeStringElement(desc, 4);
        seen = Integer.MAX_VALUE;
      } else {
        // These nulls are placeholders only: a field whose bit stays clear is replaced by its
        // default in the constructor.
        comment = null;
        parentHex = null;
        token = null;
        domain = null;
        path = null;
        seen = 0;
        while (true) {
          // Gives the index of the next element present, in whatever order the input lists them,
          // or -1 once the structure is exhausted.
          int indexOrDone = input.decodeElementIndex(desc);
          if (indexOrDone == -1) {
            break;
          }
          switch (indexOrDone) {
            case 0:
              comment = input.decodeStringElement(desc, 0);
              seen = seen | 1;
              break;
            case 1:
              parentHex = input.decodeStringElement(desc, 1);
              seen = seen | 2;
              break;
            case 2:
              token = input.decodeStringElement(desc, 2);
              seen = seen | 4;
              break;

            case 3:
              domain = input.decodeStringElement(desc, 3);
              seen = seen | 8;
              break;

            case 4:
              path = input.decodeStringElement(desc, 4);
              seen = seen | 16;
              break;

            default:
              // An index outside 0..4 maps to no field, so decoding fails instead of dropping the
              // value.
              throw new UnknownFieldException(indexOrDone);
          }
        }
      }

      // Closes the structure opened by beginStructure before the object is built from the
      // collected values.
      input.endStructure(desc);
      return new CommentRequestBody(seen, comment, parentHex, token, domain, path, null);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, CommentRequestBody value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);

      // Default field values are written only when the format asks for them
      if (!Intrinsics.areEqual(value.comment, "") || output.shouldEncodeElementDefault(desc, 0)) {
        output.encodeStringElement(desc, 0, value.comment);
      }
      if (!Intrinsics.areEqual(value.parentHex, "root") || output.shouldEncodeElementDefault(desc, 1)) {
        // Example: with default encoding settings, a body whose parentHex is "root" writes no
        // element 1, and decoding it restores "root" through the constructor.
        output.encodeStringElement(desc, 1, value.parentHex);
      }
      if (!Intrinsics.areEqual(value.token, "") || output.shouldEncodeElementDefault(desc, 2)) {
        output.encodeStringElement(desc, 2, value.token);
      }
      if (!Intrinsics.areEqual(value.domain, "site.example") || output.shouldEncodeElementDefault(desc, 3)) {
        // areEqual compares by value, so a domain equal to the default string is omitted even if
        // it came from decoded input.
        output.encodeStringElement(desc, 3, value.domain);
      }
      if (!Intrinsics.areEqual(value.path, "") || output.shouldEncodeElementDefault(desc, 4)) {
        output.encodeStringElement(desc, 4, value.path);
      }

      output.endStructure(desc);
    }
  }

  // Writes each field unless it holds its default and the format skips defaults.
  public static final void write$Self(CommentRequestBody self, CompositeEncoder output, SerialDescriptor desc) {
    // Unlike serialize, this neither begins nor ends a structure. The caller must already have
    // opened one for desc and must close it afterwards.
    if (!Intrinsics.areEqual(self.comment, "") || output.shouldEncodeElementDefault(desc, 0)) {
      output.encodeStringElement(desc, 0, self.comment);
    }
    if (!Intrinsics.areEqual(self.parentHex, "root") || output.shouldEncodeElementDefault(desc, 1)) {
      output.encodeStringElement(desc, 1, self.parentHex);
    }
    if (!Intrinsics.areEqual(self.token, "") || output.shouldEncodeElementDefault(desc, 2)) {
      output.encodeStringElement(desc, 2, self.token);
    }
    if (!Intrinsics.areEqual(self.domain, "site.example") || output.shouldEncodeElementDefault(desc, 3)) {
      output.encodeStringElement(desc, 3, self.domain);
    }
    if (!Intrinsics.areEqual(self.path, "") || output.shouldEncodeElementDefault(desc, 4)) {
      output.encodeStringElement(desc, 4, self.path);
    }
  }
}

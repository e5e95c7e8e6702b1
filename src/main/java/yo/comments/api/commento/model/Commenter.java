/*
 * Holds a commenter's email, name and photo link as strings and converts them through
 * kotlinx.serialization. The single $serializer describes three optional elements, email, name and
 * photo, at indexes 0 to 2, and the photoUri field travels as "photo". Decoding records which
 * elements appear in a bitmask. The marker constructor reads that bitmask to choose, field by
 * field, between the decoded value and an empty string. Encoding leaves out empty fields unless
 * the format asks for defaults.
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

public final class Commenter {
  public static final Companion Companion = new Companion();

  private String email;

  private String name;

  /**
   * Read and written under the element name "photo" at index 2.
   */
  private String photoUri;

  // Creates an instance with every field at its default value.
  public Commenter() {
    email = "";
    name = "";
    photoUri = "";
  }

  public static void email$annotations() {}

  public static void name$annotations() {}

  public static void photoUri$annotations() {}

  public final String getEmail() {
    return email;
  }

  public final String getName() {
    return name;
  }

  public final String getPhotoUri() {
    return photoUri;
  }

  public final void setEmail(String email) {
    this.email = email;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setPhotoUri(String photoUri) {
    this.photoUri = photoUri;
  }

  // $serializer constructor called when deserializing.
  public Commenter(
      int seen1, String email, String name, String photoUri,
      SerializationConstructorMarker serializationConstructorMarker) {
    // Bit i of seen1 stands for element i. Example: input holding only "name" yields seen1 = 2, so
    // name gets the decoded string while email and photoUri stay "".
    if ((seen1 & 1) != 0) {
      this.email = email;
    } else {
      this.email = "";
    }
    if ((seen1 & 2) != 0) {
      this.name = name;
    } else {
      this.name = "";
    }
    if ((seen1 & 4) != 0) {
      this.photoUri = photoUri;
    } else {
      this.photoUri = "";
    }
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<Commenter> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<Commenter> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      INSTANCE = new $serializer();
      // Indexes 0..2 come from this addElement order, and the decode and encode methods depend on
      // them. The true flag lets any of the three elements be missing.
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model.Commenter", INSTANCE, 3 /*fields*/);
      desc.addElement("email", true);
      desc.addElement("name", true);
      desc.addElement("photo", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public Commenter patch(Decoder decoder, Commenter old) {
      // The default implementation does not support updating and throws.
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{
          StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public Commenter deserialize(Decoder decoder) {
      String photoUri;
      String name;
      String email;
      int seen;

      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);

      // All three elements arrive in order. seen = Integer.MAX_VALUE sets bits 1, 2 and 4, so the
      // constructor keeps every decoded value.
      if (input.decodeSequentially()) {
        email = input.decodeStringElement(desc, 0);
        name = input.decodeStringElement(desc, 1);
        photoUri = input.decodeStringElement(desc, 2);
        seen = Integer.MAX_VALUE;
      } else {
        email = null;
        name = null;
        photoUri = null;
        seen = 0;
        while (true) {
          // -1 ends the loop. Any other result is the index of the next element in the input's own
          // order.
          int indexOrDone = input.decodeElementIndex(desc);
          if (indexOrDone == -1) {
            break;
          }
          switch (indexOrDone) {
            case 0:
              email = input.decodeStringElement(desc, 0);
              seen = seen | 1;
              break;
            case 1:
              name = input.decodeStringElement(desc, 1);
              seen = seen | 2;
              break;
            case 2:
              photoUri = input.decodeStringElement(desc, 2);
              seen = seen | 4;
              break;
            default:
              // Any index beyond 2 has no matching field and aborts decoding.
              throw new UnknownFieldException(indexOrDone);
          }
        }
      }

      // The structure must be closed before the Commenter is built.
      input.endStructure(desc);
      return new Commenter(seen, email, name, photoUri, null);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, Commenter value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);

      // Default field values are written only when the format asks for them
      if (!Intrinsics.areEqual(value.email, "") || output.shouldEncodeElementDefault(desc, 0)) {
        output.encodeStringElement(desc, 0, value.email);
      }
      if (!Intrinsics.areEqual(value.name, "") || output.shouldEncodeElementDefault(desc, 1)) {
        output.encodeStringElement(desc, 1, value.name);
      }
      if (!Intrinsics.areEqual(value.photoUri, "") || output.shouldEncodeElementDefault(desc, 2)) {
        // An empty photoUri cannot be told apart from an absent one: it is omitted here and comes
        // back as "" on decode.
        output.encodeStringElement(desc, 2, value.photoUri);
      }

      output.endStructure(desc);
    }
  }

  // Writes each field unless it holds its default and the format skips defaults.
  public static final void write$Self(Commenter self, CompositeEncoder output, SerialDescriptor desc) {
    // Writes into a structure the caller has already begun for desc. The caller also ends it.
    if (!Intrinsics.areEqual(self.email, "") || output.shouldEncodeElementDefault(desc, 0)) {
      output.encodeStringElement(desc, 0, self.email);
    }
    if (!Intrinsics.areEqual(self.name, "") || output.shouldEncodeElementDefault(desc, 1)) {
      output.encodeStringElement(desc, 1, self.name);
    }
    if (!Intrinsics.areEqual(self.photoUri, "") || output.shouldEncodeElementDefault(desc, 2)) {
      output.encodeStringElement(desc, 2, self.photoUri);
    }
  }
}

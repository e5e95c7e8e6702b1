/*
 * Wraps one email string, empty by default, and converts it through kotlinx.serialization under
 * the element name "email". On decode, the bit for index 0 tells the marker constructor whether to
 * keep the decoded value or fall back to "". On encode, an empty email is skipped unless the
 * format encodes defaults.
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

public final class Email {
  public static final Companion Companion = new Companion();
  /**
   * Starts as "" from both constructors whenever no value is supplied.
   */
  private String email;

  // Creates an instance with every field at its default value.
  public Email() {
    email = "";
  }

  public static void email$annotations() {}

  public final String getEmail() {
    return email;
  }

  public final void setEmail(String email) {
    this.email = email;
  }

  // $serializer constructor called when deserializing.
  public Email(int seen1, String email, SerializationConstructorMarker serializationConstructorMarker) {
    // seen1 is 1 when the element was read. It is 0 when the input structure was empty, and email
    // then becomes "".
    if ((seen1 & 1) != 0) {
      this.email = email;
    } else {
      this.email = "";
    }
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<Email> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<Email> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model.Email", INSTANCE, 1 /*fields*/);
      // Marked optional, so an input structure without "email" still decodes, giving an Email that
      // holds "".
      desc.addElement("email", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public Email patch(Decoder decoder, Email old) {
      // The default implementation does not support updating and throws.
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public Email deserialize(Decoder decoder) {
      String email;
      int seen;

      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);

      // Sequential mode reads the single element directly. Integer.MAX_VALUE has bit 1 set, so the
      // decoded value is kept.
      if (input.decodeSequentially()) {
        email = input.decodeStringElement(desc, 0);
        seen = Integer.MAX_VALUE;
      } else {
        email = null;
        seen = 0;
        while (true) {
          // Loops until -1. A repeated "email" element overwrites the earlier value.
          int indexOrDone = input.decodeElementIndex(desc);
          if (indexOrDone == -1) {
            break;
          }
          switch (indexOrDone) {
            case 0:
              email = input.decodeStringElement(desc, 0);
              seen = seen | 1;
              break;
            default:
              // Any index other than 0 has no field and stops decoding with an exception.
              throw new UnknownFieldException(indexOrDone);
          }
        }
      }

      input.endStructure(desc);
      return new Email(seen, email, null);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, Email value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);

      // Default field values are written only when the format asks for them
      if (!Intrinsics.areEqual(value.email, "") || output.shouldEncodeElementDefault(desc, 0)) {
        // Example: with default settings, an Email holding "" encodes as an empty structure, and
        // that decodes back to "".
        output.encodeStringElement(desc, 0, value.email);
      }

      output.endStructure(desc);
    }
  }

  // Writes each field unless it holds its default and the format skips defaults.
  public static final void write$Self(Email self, CompositeEncoder output, SerialDescriptor desc) {
    // Emits only the element. Beginning and ending the structure for desc is the caller's job.
    if (!Intrinsics.areEqual(self.email, "") || output.shouldEncodeElementDefault(desc, 0)) {
      output.encodeStringElement(desc, 0, self.email);
    }
  }
}

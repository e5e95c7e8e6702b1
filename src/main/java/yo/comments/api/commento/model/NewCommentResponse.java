/*
 * Carries the success flag of a response to posting a comment and converts it through
 * kotlinx.serialization as the element "success". Java's default false acts as the field's default
 * at every step. The no-arg constructor leaves it false, and the marker constructor sets false
 * when the element was absent. The encoder omits false unless the format asks for defaults.
 */
package yo.comments.api.commento.model;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;

public final class NewCommentResponse {
  public static final Companion Companion = new Companion();
  /**
   * Starts false from both constructors unless a decoded true arrives.
   */
  private boolean success;

  // Creates an instance with every field at its default value.
  public NewCommentResponse() {}

  public static void success$annotations() {}

  public final boolean getSuccess() {
    return this.success;
  }

  public final void setSuccess(boolean success) {
    this.success = success;
  }

  // $serializer constructor called when deserializing.
  public NewCommentResponse(int seen1, boolean success, SerializationConstructorMarker serializationConstructorMarker) {
    // seen1 has bit 1 only when "success" was present in the input.
    if ((seen1 & 1) != 0) {
      this.success = success;
    } else {
      this.success = false;
    }
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<NewCommentResponse> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<NewCommentResponse> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc =
          new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model.NewCommentResponse", INSTANCE, 1 /*fields*/);
      // Optional element, so a response without "success" decodes the same as an explicit false.
      desc.addElement("success", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public NewCommentResponse patch(Decoder decoder, NewCommentResponse old) {
      // The default implementation does not support updating and throws.
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{BooleanSerializer.INSTANCE};
    }

    @Override
    public NewCommentResponse deserialize(Decoder decoder) {
      boolean success;
      int seen;

      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);

      // Sequential mode reads the flag directly and marks it seen with all bits set.
      if (input.decodeSequentially()) {
        success = input.decodeBooleanElement(desc, 0);
        seen = Integer.MAX_VALUE;
      } else {
        // Placeholder only. If the element never appears, the constructor assigns false anyway.
        success = false;
        seen = 0;
        while (true) {
          int indexOrDone = input.decodeElementIndex(desc);
          if (indexOrDone == -1) {
            break;
          }
          switch (indexOrDone) {
            case 0:
              success = input.decodeBooleanElement(desc, 0);
              seen = seen | 1;
              break;
            default:
              // Indexes other than 0 have no field and end decoding with an exception.
              throw new UnknownFieldException(indexOrDone);
          }
        }
      }

      input.endStructure(desc);
      return new NewCommentResponse(seen, success, null);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, NewCommentResponse value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);

      // Default field values are written only when the format asks for them
      if (value.success || output.shouldEncodeElementDefault(desc, 0)) {
        // Example: a false response encoded with default settings yields an empty structure, which
        // decodes back to false because the element is optional.
        output.encodeBooleanElement(desc, 0, value.success);
      }

      output.endStructure(desc);
    }
  }

  // Writes each field unless it holds its default and the format skips defaults.
  public static final void write$Self(NewCommentResponse self, CompositeEncoder output, SerialDescriptor desc) {
    // Expects the caller to have begun a structure for desc and to end it afterwards.
    if (self.success || output.shouldEncodeElementDefault(desc, 0)) {
      output.encodeBooleanElement(desc, 0, self.success);
    }
  }
}

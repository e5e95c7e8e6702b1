/*
 * Carries the response to a token request: a nullable commenter token and a success flag,
 * converted through kotlinx.serialization under the element names commenterToken and success. The
 * token defaults to null rather than an empty string, so its element uses a nullable string
 * serializer that can read and write explicit nulls. Decoding tracks the elements present in a
 * bitmask, and the marker constructor substitutes null or false for any that are absent. Encoding
 * skips fields still at those defaults unless the format encodes defaults.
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
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.StringSerializer;

public final class NewTokenResponse {
  public static final Companion Companion = new Companion();

  /**
   * May be null, both by default and when the input carries an explicit null. Callers must check
   * before use.
   */
  private String commenterToken;

  private boolean success;

  // Creates an instance with every field at its default value.
  public NewTokenResponse() {}

  public static void commenterToken$annotations() {}

  public static void success$annotations() {}

  public final String getCommenterToken() {
    return this.commenterToken;
  }

  public final boolean getSuccess() {
    return this.success;
  }

  public final void setCommenterToken(String commenterToken) {
    this.commenterToken = commenterToken;
  }

  public final void setSuccess(boolean success) {
    this.success = success;
  }

  // $serializer constructor called when deserializing.
  public NewTokenResponse(int seen1, String commenterToken, boolean success,
                   SerializationConstructorMarker serializationConstructorMarker) {
    // Example: input holding only "success": true gives seen1 = 2. commenterToken stays null and
    // success is true.
    if ((seen1 & 1) != 0) {
      this.commenterToken = commenterToken;
    } else {
      this.commenterToken = null;
    }
    if ((seen1 & 2) != 0) {
      this.success = success;
    } else {
      this.success = false;
    }
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<NewTokenResponse> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<NewTokenResponse> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc =
          new PluginGeneratedSerialDescriptor("yo.comments.api.commento.model.NewTokenResponse", INSTANCE, 2 /*fields*/);
      desc.addElement("commenterToken", true);
      desc.addElement("success", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public NewTokenResponse patch(Decoder decoder, NewTokenResponse old) {
      // The default implementation does not support updating and throws.
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // The nullable wrapper lets element 0 hold null. Element 1 is a plain boolean.
      return new KSerializer[]{NullableSerializerKt.makeNullable(StringSerializer.INSTANCE), BooleanSerializer.INSTANCE};
    }

    @Override
    public NewTokenResponse deserialize(Decoder decoder) {
      String commenterToken;
      boolean success;
      int seen;

      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);

      if (input.decodeSequentially()) {
        // Accepts either a string or an explicit null for the token.
        commenterToken = input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE);
        success = input.decodeBooleanElement(desc, 1);
        seen = Integer.MAX_VALUE;
      } else {
        commenterToken = null;
        success = false;
        seen = 0;
        while (true) {
          int indexOrDone = input.decodeElementIndex(desc);
          if (indexOrDone == -1) {
            break;
          }
          switch (indexOrDone) {
            case 0:
              // When the token element appears a second time, the value already read is passed to
              // updateNullableSerializableElement instead of decoding afresh. The seen bit is set
              // in both branches.
              if ((seen & 1) != 0) {
                commenterToken = input.updateNullableSerializableElement(
                    desc, 0, StringSerializer.INSTANCE, commenterToken);
              } else {
                commenterToken = input.decodeNullableSerializableElement(
                    desc, 0, StringSerializer.INSTANCE);
              }
              seen = seen | 1;
              break;
            case 1:
              // A repeated "success" element simply overwrites the earlier flag.
              success = input.decodeBooleanElement(desc, 1);
              seen = seen | 2;
              break;
            default:
              throw new UnknownFieldException(indexOrDone);
          }
        }
      }

      input.endStructure(desc);
      // Absent elements come out as null and false through the bitmask check in the constructor.
      return new NewTokenResponse(seen, commenterToken, success, null);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, NewTokenResponse value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);

      // Default field values are written only when the format asks for them
      if (!Intrinsics.areEqual(value.commenterToken, null) || output.shouldEncodeElementDefault(desc, 0)) {
        // Comparing with null is a null check here. A null token is omitted unless the format
        // encodes defaults, in which case it is written as an explicit null.
        output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, value.commenterToken);
      }
      if (value.success || output.shouldEncodeElementDefault(desc, 1)) {
        output.encodeBooleanElement(desc, 1, value.success);
      }

      output.endStructure(desc);
    }
  }

  // Writes each field unless it holds its default and the format skips defaults.
  public static final void write$Self(NewTokenResponse self, CompositeEncoder output, SerialDescriptor desc) {
    // Writes only the elements. The caller must begin and end the structure for desc around this
    // call.
    if (!Intrinsics.areEqual(self.commenterToken, null) || output.shouldEncodeElementDefault(desc, 0)) {
      output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, self.commenterToken);
    }
    if (self.success || output.shouldEncodeElementDefault(desc, 1)) {
      output.encodeBooleanElement(desc, 1, self.success);
    }
  }
}

/*
 * Reads the access token from the token endpoint's reply into a nullable field, through a
 * descriptor with one optional element, "access_token", at index 0. A missing element leaves the
 * token null. An index other than 0 from the decoder makes deserialize throw
 * UnknownFieldException. serialize writes the token back under the same name and skips it when it
 * is null, unless the encoder asks for defaults.
 */
package yo.comments.api.google.model;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * Google's token endpoint reply; only the access token is read, from "access_token".
 */
public final class TokenResponse {
  public static final Companion Companion = new Companion();
  private String accessToken;

  public final String getAccessToken() {
    return accessToken;
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<TokenResponse> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<TokenResponse> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;
    /**
     * This is a nullable String serializer, so an explicit null in the reply is accepted and
     * stored as null.
     */
    private static final KSerializer<String> tokenSerializer =
        NullableSerializerKt.makeNullable(StringSerializer.INSTANCE);

    static {
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
          "yo.comments.api.google.model.TokenResponse", INSTANCE, 1 /*fields*/);
      // The wire name differs from the field name; true makes the element optional.
      desc.addElement("access_token", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public TokenResponse patch(Decoder decoder, TokenResponse old) {
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{tokenSerializer};
    }

    @Override
    public TokenResponse deserialize(Decoder decoder) {
      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);
      TokenResponse result = new TokenResponse();
      // In sequential mode the single element is read at once, without an index lookup.
      if (input.decodeSequentially()) {
        result.accessToken = input.decodeNullableSerializableElement(desc, 0, tokenSerializer);
      } else {
        while (true) {
          int index = input.decodeElementIndex(desc);
          // -1 ends the structure; if the element never came, the token keeps its initial null.
          if (index == -1) break;
          if (index != 0) throw new UnknownFieldException(index);
          result.accessToken = input.decodeNullableSerializableElement(desc, 0, tokenSerializer);
        }
      }
      input.endStructure(desc);
      return result;
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, TokenResponse value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);
      // A null token is omitted unless the encoder's shouldEncodeElementDefault asks for index 0.
      if (value.accessToken != null || output.shouldEncodeElementDefault(desc, 0)) {
        output.encodeNullableSerializableElement(desc, 0, tokenSerializer, value.accessToken);
      }
      output.endStructure(desc);
    }
  }
}

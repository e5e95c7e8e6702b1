/*
 * Carries one commenter token and converts it to and from a kotlinx.serialization structure whose
 * only element is "commenterToken". Companion.serializer() hands out the single $serializer, whose
 * descriptor is built once in the static block. deserialize and serialize both address the token
 * as element index 0, so the order of addElement calls and the indexes used in decoding and
 * encoding must stay in step.
 */
package yo.comments.api.commento.model;

import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The commenter token sent as {"commenterToken": ...}.
 */
public final class CommenterTokenInfo {
  public static final Companion Companion = new Companion();
  private final String token;

  public CommenterTokenInfo(String token) {
    this.token = token;
  }

  public final String getToken() {
    return token;
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<CommenterTokenInfo> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<CommenterTokenInfo> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;

    static {
      // INSTANCE is assigned before the descriptor is built because the descriptor takes the
      // serializer itself as an argument and would otherwise get null.
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
          "yo.comments.api.commento.model.CommenterTokenInfo", INSTANCE, 1 /*fields*/);
      // false marks the element as not optional, unlike the elements in SelfResponse and
      // TokenResponse.
      desc.addElement("commenterToken", false);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public CommenterTokenInfo patch(Decoder decoder, CommenterTokenInfo old) {
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public CommenterTokenInfo deserialize(Decoder decoder) {
      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);
      String token = null;
      // In sequential mode the decoder gives elements in descriptor order, so the only element is
      // read without asking for its index.
      if (input.decodeSequentially()) {
        token = input.decodeStringElement(desc, 0);
      } else {
        while (true) {
          int index = input.decodeElementIndex(desc);
          // -1 ends the structure; if the token never appeared, the constructor receives null.
          if (index == -1) break;
          // Index 0 is the only element, so any other index fails the whole read.
          if (index != 0) throw new UnknownFieldException(index);
          token = input.decodeStringElement(desc, 0);
        }
      }
      input.endStructure(desc);
      return new CommenterTokenInfo(token);
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return serialDesc;
    }

    @Override
    public void serialize(Encoder encoder, CommenterTokenInfo value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);
      output.encodeStringElement(desc, 0, value.token);
      output.endStructure(desc);
    }
  }
}

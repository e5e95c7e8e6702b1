/*
 * Reads and writes two optional, nullable elements: "commenter" at index 0 and "email" at index 1.
 * Each goes through Commenter's or Email's own serializer, wrapped to accept null. deserialize
 * starts from an empty instance and fills fields as elements arrive, so a missing element stays
 * null. serialize leaves out a null element unless the encoder asks for defaults. Callers reach
 * the single $serializer through Companion.serializer().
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
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Reply of commenter/self: the signed-in commenter and their email, null when absent.
 */
public final class SelfResponse {
  public static final Companion Companion = new Companion();
  private Commenter commenter;
  private Email email;

  public final Commenter getCommenter() {
    return commenter;
  }

  public final Email getEmail() {
    return email;
  }

  public static final class Companion {
    private Companion() {}

    public final KSerializer<SelfResponse> serializer() {
      return $serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<SelfResponse> {
    public static final $serializer INSTANCE;
    private static final SerialDescriptor serialDesc;
    /**
     * makeNullable wraps the nested serializer so that null is read and written as null around it,
     * both for an explicit null in the input and for a null field.
     */
    private static final KSerializer<Commenter> commenterSerializer =
        NullableSerializerKt.makeNullable(Commenter.$serializer.INSTANCE);
    private static final KSerializer<Email> emailSerializer =
        NullableSerializerKt.makeNullable(Email.$serializer.INSTANCE);

    static {
      INSTANCE = new $serializer();
      PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor(
          "yo.comments.api.commento.model.SelfResponse", INSTANCE, 2 /*fields*/);
      // true marks both elements as optional; a field whose element is absent has no value other
      // than null.
      desc.addElement("commenter", true);
      desc.addElement("email", true);
      serialDesc = desc;
    }

    private $serializer() {}

    @Override
    public SelfResponse patch(Decoder decoder, SelfResponse old) {
      GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
      throw null;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      return new KSerializer[]{commenterSerializer, emailSerializer};
    }

    @Override
    public SelfResponse deserialize(Decoder decoder) {
      SerialDescriptor desc = getDescriptor();
      CompositeDecoder input = decoder.beginStructure(desc);
      // Fields are assigned directly on a fresh instance, so an element that appears twice in the
      // loop keeps the last value read.
      SelfResponse result = new SelfResponse();
      if (input.decodeSequentially()) {
        result.commenter = input.decodeNullableSerializableElement(desc, 0, commenterSerializer);
        result.email = input.decodeNullableSerializableElement(desc, 1, emailSerializer);
      } else {
        while (true) {
          int index = input.decodeElementIndex(desc);
          if (index == -1) break;
          // Cases follow the order of the addElement calls; any index above 1 aborts the read with
          // UnknownFieldException.
          switch (index) {
            case 0:
              result.commenter = input.decodeNullableSerializableElement(desc, 0, commenterSerializer);
              break;
            case 1:
              result.email = input.decodeNullableSerializableElement(desc, 1, emailSerializer);
              break;
            default:
              throw new UnknownFieldException(index);
          }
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
    public void serialize(Encoder encoder, SelfResponse value) {
      SerialDescriptor desc = getDescriptor();
      CompositeEncoder output = encoder.beginStructure(desc, new KSerializer[0]);
      // A null field is written only when the encoder's shouldEncodeElementDefault says so for
      // that index; otherwise the element is left out of the output.
      if (value.commenter != null || output.shouldEncodeElementDefault(desc, 0)) {
        output.encodeNullableSerializableElement(desc, 0, commenterSerializer, value.commenter);
      }
      if (value.email != null || output.shouldEncodeElementDefault(desc, 1)) {
        output.encodeNullableSerializableElement(desc, 1, emailSerializer, value.email);
      }
      output.endStructure(desc);
    }
  }
}

/*
 * Top-level entry point that chooses the parser for a class from the class's own TlvField and
 * TlvSubField annotations. It accepts only structured parsers. When the class has a TlvField,
 * decoding first finds the value stored under that tag and passes only those bytes on. Encoding
 * wraps the parser output in an entry under the class's tag, or writes it bare when there is no
 * TlvField.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.annotation.TlvSubField;
import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.core.TlvParserBuilder;
import com.hihonor.serialization.tlv.core.TlvReader;
import com.hihonor.serialization.tlv.core.TlvWriter;
import com.hihonor.serialization.tlv.parser.TlvCollectionParser;
import com.hihonor.serialization.tlv.parser.TlvParser;
import com.hihonor.serialization.tlv.util.ReflectUtil;
import com.hihonor.serialization.tlv.util.TlvUtil;
import com.hihonor.serialization.tlv.util.Util;

/**
 * The parser mapping to indirectly call Java types and custom POJO.
 *
 */
public class CoreParser extends TlvParser {

  /**
   * Rejects any parser whose isStruct is false, such as the number and byte-array parsers. A
   * collection parser also needs a TlvField, so a null one fails here.
   */
  private void requireStructParser(TlvParser parser, TlvField tlvField) throws TlvException {
    if (!parser.isStruct()) {
      throw new TlvException("Only support type like " + "Class, Collection or custom TlvParser");
    }
    if (parser instanceof TlvCollectionParser) {
      Util.requireNonNull(tlvField, "TlvField");
    }
  }

  @Override
  public Object decode(byte[] src, Class<?> clazz) throws TlvException {
    Util.requireNonNull(src, "Src");
    Util.requireNonNull(clazz, "Class");
    TlvField tlvField = clazz.getAnnotation(TlvField.class);
    TlvParser parser =
        new TlvParserBuilder()
            .setTlvField(tlvField)
            .setSubField(clazz.getAnnotation(TlvSubField.class))
            .setClass(clazz)
            .setGenericsClass(ReflectUtil.getGenericClass(clazz))
            .create();
    requireStructParser(parser, tlvField);
    // With a tag, the source is read as an outer TLV stream and narrowed to the value under that
    // tag. Without one, the whole source is the structure.
    if (tlvField != null) {
      src = TlvUtil.searchValueForTag(new TlvReader(src), tlvField.tag());
    }
    return parser.decode(src, clazz);
  }

  @Override
  public byte[] encode(Object obj) throws TlvException {
    Util.requireNonNull(obj, "Obj");
    TlvWriter writer = new TlvWriter();
    // A Class argument encodes just its tag with a null value and the encodeNull flag set, so the
    // annotation is mandatory here.
    if (obj instanceof Class) {
      TlvField tlvField = ((Class<?>) obj).getAnnotation(TlvField.class);
      Util.requireNonNull(tlvField, "TlvField");
      writer.writeField(tlvField.tag(), null, true, true);
    } else {
      TlvField tlvField = obj.getClass().getAnnotation(TlvField.class);
      TlvParser parser =
          new TlvParserBuilder()
              .setTlvField(tlvField)
              .setSubField(obj.getClass().getAnnotation(TlvSubField.class))
              .setClass(obj.getClass())
              .setGenericsClass(ReflectUtil.getGenericClass(obj.getClass()))
              .create();
      requireStructParser(parser, tlvField);
      byte[] value = parser.encode(obj);
      if (tlvField != null) {
        // The outer entry always passes true for encodeNull.
        writer.writeField(tlvField.tag(), value, parser.isStruct(), true);
      } else {
        writer.write(value);
      }
    }
    return writer.toByteArray();
  }
}

/*
 * Maps an object to and from a TLV structure, one entry for each declared field that carries a
 * TlvField annotation. Both directions build a tag-to-field map from the class, then create a
 * parser for each field through TlvParserBuilder from that field's annotations, type and generic
 * class. Decoding instantiates the class and fills the matching fields from the reader's entries.
 * Encoding walks the fields in tag order and writes each encoded value through TlvWriter. A
 * failure in any field is rethrown with that field's name.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.annotation.TlvSubField;
import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.core.TlvParserBuilder;
import com.hihonor.serialization.tlv.core.TlvReader;
import com.hihonor.serialization.tlv.core.TlvWriter;
import com.hihonor.serialization.tlv.parser.TlvParser;
import com.hihonor.serialization.tlv.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/**
 * User-defined Java POJO type perser.
 *
 */
public class ClassParser extends TlvParser {

  /**
   * A new parser is built for every field on every call; nothing is cached between decodes or
   * encodes.
   */
  private TlvParser createParser(FieldMapping fieldMapping) throws TlvException {
    return new TlvParserBuilder()
        .setTlvField(fieldMapping.tlvField)
        .setSubField(fieldMapping.subField)
        .setClass(fieldMapping.field.getType())
        .setGenericsClass(ReflectUtil.getGenericClass(fieldMapping.field))
        .create();
  }

  /**
   * Only fields declared on the class itself are scanned, not inherited ones. Byte keys sort
   * signed, so tags 5, -1 and 2 encode in the order -1, 2, 5. Two fields with the same tag
   * collide, and the later one in getDeclaredFields order replaces the earlier.
   */
  private Map<Byte, FieldMapping> getFieldsMap(Class<?> clazz) {
    // TreeMap keeps the fields ordered by tag
    Map<Byte, FieldMapping> map = new TreeMap<>();
    for (Field field : clazz.getDeclaredFields()) {
      TlvField tlvField = field.getAnnotation(TlvField.class);
      TlvSubField subField = field.getAnnotation(TlvSubField.class);
      if (tlvField != null) {
        map.put(tlvField.tag(), new FieldMapping(field, tlvField, subField));
      }
    }
    return map;
  }

  @Override
  public Object decode(byte[] src, Class<?> clazz) throws TlvException {
    Object result = ReflectUtil.newInstance(clazz);

    Map<Byte, FieldMapping> tagToField = getFieldsMap(clazz);
    TlvReader reader = new TlvReader(src);
    // Entries whose tag maps to no field are read and skipped, so unknown tags do not fail
    // decoding. A repeated tag sets the field again, and the last value wins.
    while (reader.hasNext()) {
      byte tag = reader.readTag();
      byte[] subValue = reader.readValue();
      FieldMapping fieldMapping = tagToField.get(tag);
      if (fieldMapping != null) {
        try {
          TlvParser parser = createParser(fieldMapping);
          Object fieldValue = parser.decode(subValue, fieldMapping.field.getType());
          ReflectUtil.setValue(result, fieldMapping.field, fieldValue);
        } catch (TlvException e) {
          // The new exception keeps the original as its cause and adds the field name.
          throw new TlvException(fieldMapping.field.getName() + " decode fail", e);
        }
      }
    }
    return result;
  }

  @Override
  public byte[] encode(Object obj) throws TlvException {
    TlvWriter writer = new TlvWriter();
    // A null object writes nothing and yields the writer's empty output.
    if (obj != null) {
      for (FieldMapping fieldMapping : getFieldsMap(obj.getClass()).values()) {
        try {
          TlvParser parser = createParser(fieldMapping);
          byte[] value = parser.encode(ReflectUtil.getValue(obj, fieldMapping.field));
          // The field's tag, the struct flag of its parser and the annotation's encodeNull setting
          // go to the writer together with the value.
          writer.writeField(fieldMapping.tlvField.tag(), value, parser.isStruct(),
              fieldMapping.tlvField.encodeNull());
        } catch (TlvException e) {
          throw new TlvException(fieldMapping.field.getName() + " encode fail", e);
        }
      }
    }

    return writer.toByteArray();
  }

  /**
   * CoreParser accepts only parsers that report true here.
   */
  @Override
  public boolean isStruct() {
    return true;
  }

  /**
   * Pairs one field with its TlvField and its optional TlvSubField; subField is null when the
   * field lacks that annotation.
   */
  private static final class FieldMapping {

    private final Field field;

    private final TlvField tlvField;

    private final TlvSubField subField;

    FieldMapping(Field field, TlvField tlvField, TlvSubField subField) {
      this.field = field;
      this.tlvField = tlvField;
      this.subField = subField;
    }
  }

}

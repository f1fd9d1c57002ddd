/*
 * Decodes and encodes a collection as a run of TLV entries that share the sub-field tag. Each
 * element is handled by a parser built from getSubField and getSubClass, which come from the
 * TlvCollectionParser base. Decoding adds each matching element to a new collection of the
 * requested type. Encoding writes one entry per element.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.core.TlvParserBuilder;
import com.hihonor.serialization.tlv.core.TlvReader;
import com.hihonor.serialization.tlv.core.TlvWriter;
import com.hihonor.serialization.tlv.parser.TlvCollectionParser;
import com.hihonor.serialization.tlv.parser.TlvParser;
import com.hihonor.serialization.tlv.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * The <code>Collection&ltT&gt</code> parser.
 *
 */
public class CollectionParser extends TlvCollectionParser {

  /**
   * The type is tested against concrete classes. Collection, List or ArrayList get an ArrayList,
   * and Set or HashSet get a HashSet. Any other type, such as LinkedList, is instantiated
   * reflectively.
   */
  @SuppressWarnings("unchecked")
  private <T> Collection<T> newCollection(Class<? extends Collection<T>> type)
      throws TlvException {
    if (type.isAssignableFrom(ArrayList.class)) {
      return new ArrayList<>();
    } else if (type.isAssignableFrom(HashSet.class)) {
      return new HashSet<>();
    } else {
      return ReflectUtil.newInstance(type);
    }
  }

  @Override
  public Object decode(byte[] src, Class<?> clazz) throws TlvException {
    Collection<Object> result = newCollection((Class<Collection<Object>>) clazz);
    TlvReader reader = new TlvReader(src);
    // One element parser is built before the loop and reused for every entry.
    TlvParser parser =
        new TlvParserBuilder()
            .setTlvField(getSubField())
            .setClass(getSubClass())
            .create();
    while (reader.hasNext()) {
      byte tag = reader.readTag();
      byte[] subValue = reader.readValue();
      // Entries with any other tag are skipped without error.
      if (tag == getSubField().tag()) {
        result.add(parser.decode(subValue, getSubClass()));
      }
    }
    return result;
  }

  @Override
  public byte[] encode(Object obj) throws TlvException {
    TlvWriter writer = new TlvWriter();
    if (obj instanceof Collection) {
      Collection<?> collection = (Collection<?>) obj;
      for (Object object : collection) {
        // Unlike decode, a parser is built for every element. Each element, null included, is
        // written under the sub-field tag with that field's encodeNull flag. A non-Collection
        // argument writes nothing.
        TlvParser parser =
            new TlvParserBuilder()
                .setTlvField(getSubField())
                .setClass(getSubClass())
                .create();

        byte[] value = parser.encode(object);
        writer.writeField(getSubField().tag(), value, parser.isStruct(),
            getSubField().encodeNull());
      }
    }
    return writer.toByteArray();
  }

  @Override
  public boolean isStruct() {
    return true;
  }
}

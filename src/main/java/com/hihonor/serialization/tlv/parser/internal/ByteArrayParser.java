/*
 * Passes raw bytes through: decoding returns the source array itself, and encoding returns a byte
 * array argument unchanged.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.parser.TlvParser;

/**
 * The <code>byte[]</code> parser.
 *
 */
public class ByteArrayParser extends TlvParser {

  @Override
  public Object decode(byte[] src, Class<?> clazz) {
    return src;
  }

  @Override
  public byte[] encode(Object obj) {
    if (obj instanceof byte[]) {
      return (byte[]) obj;
    }
    // Any other input, null included, encodes as an empty array.
    return new byte[0];
  }
}

/*
 * Number parser for short values with INT16 as its default data type. It also accepts INT8 and
 * UINT8, but not UINT16.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>short</code> or <code>Short</code> parser.
 *
 */
public class ShortParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    // Other numbers are narrowed with shortValue, so an Integer 70000 becomes 4464.
    if (number instanceof Short) {
      return number;
    }
    return number.shortValue();
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.INT16;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    switch (dataType) {
      case INT16:
      case UINT8:
      case INT8:
        return true;
      default:
        return false;
    }
  }

}

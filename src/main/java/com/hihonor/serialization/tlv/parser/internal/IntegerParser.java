/*
 * Number parser for int values with INT32 as its default data type. It also accepts INT16, UINT16,
 * INT8 and UINT8, but no 64-bit types or UINT32.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>int</code> or <code>Integer</code> parser.
 *
 */
public class IntegerParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    // Any non-Integer is narrowed with intValue, so a Long 4294967297 becomes 1.
    if (number instanceof Integer) {
      return number;
    }
    return number.intValue();
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.INT32;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    switch (dataType) {
      case INT32:
      case UINT16:
      case INT16:
      case UINT8:
      case INT8:
        return true;
      default:
        return false;
    }
  }
}

/*
 * Number parser for long values with INT64 as its default data type. It also accepts every
 * narrower signed and unsigned type down to INT8 and UINT8, but not UINT64.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>long</code> or <code>Long</code> parser.
 *
 */
public class LongParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    // Other Number types are converted with longValue, so a Double 2.9 becomes 2.
    if (number instanceof Long) {
      return number;
    }
    return number.longValue();
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.INT64;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    switch (dataType) {
      case INT64:
      case UINT32:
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

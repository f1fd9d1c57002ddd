/*
 * Number parser for byte values; INT8 is both its default and its only accepted data type.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>byte</code> or <code>Byte</code> parser.
 *
 */
public class ByteParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    // A Byte passes unchanged; any other Number is narrowed with byteValue, so an Integer 300
    // becomes 44.
    if (number instanceof Byte) {
      return number;
    }
    return number.byteValue();
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.INT8;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    return dataType == DataType.INT8;
  }
}

/*
 * Number parser whose default and only accepted data type is FLOAT; decoded numbers are returned
 * unchanged rather than converted to Float.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>float</code> or <code>Float</code> parser.
 *
 */
public class FloatParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    return number;
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.FLOAT;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    return dataType == DataType.FLOAT;
  }
}

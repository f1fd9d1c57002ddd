/*
 * Number parser whose default and only accepted data type is DOUBLE; decoded numbers are returned
 * unchanged rather than converted to Double.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>double</code> or <code>Double</code> parser.
 *
 */
public class DoubleParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    return number;
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.DOUBLE;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    return dataType == DataType.DOUBLE;
  }

}

/*
 * Number parser whose default and only accepted data type is UINT64; adaptDecodeNumber returns
 * decoded numbers unchanged, with no narrowing or conversion.
 */
package com.hihonor.serialization.tlv.parser.internal;

import com.hihonor.serialization.tlv.constant.DataType;
import com.hihonor.serialization.tlv.parser.TlvNumberParser;

/**
 * The class <code>BigInteger</code> parser.
 *
 */
public class BigIntegerParser extends TlvNumberParser {

  @Override
  public Number adaptDecodeNumber(Number number) {
    return number;
  }

  @Override
  public DataType getDfaultDataType() {
    return DataType.UINT64;
  }

  @Override
  public boolean isDataTypeAccepted(DataType dataType) {
    return dataType == DataType.UINT64;
  }

}

/*
 * Single-field TLV message whose tag 1 value is declared UINT32, so it is held in a long to cover
 * the full unsigned range.
 */
package com.hihonor.calendar.session.model;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class WearQueryRequest {
    @TlvField(tag = 1, dataType = DataType.UINT32)
    public long systemTimestamp;

    @Override
    public String toString() {
        return "WearQueryRequest{" +
                "systemTimestamp=" + systemTimestamp +
                '}';
    }
}

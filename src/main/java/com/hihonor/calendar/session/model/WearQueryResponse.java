/*
 * TLV message of four UINT32 timestamps under tags 1 to 4, each held in a long because a Java int
 * is signed and cannot hold the upper half of the unsigned 32-bit range.
 */
package com.hihonor.calendar.session.model;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class WearQueryResponse {
    /**
     * The tag number, not the field name or order, identifies each value in the TLV encoding, so
     * tags must stay stable when fields are renamed.
     */
    @TlvField(tag = 1, dataType = DataType.UINT32)
    public long systemTimestamp;

    @TlvField(tag = 2, dataType = DataType.UINT32)
    public long todayTimestamp;

    @TlvField(tag = 3, dataType = DataType.UINT32)
    public long tomorrowTimestamp;

    @TlvField(tag = 4, dataType = DataType.UINT32)
    public long importantTimestamp;

    @Override
    public String toString() {
        return "WearQueryResponse{" +
                "systemTimestamp=" + systemTimestamp +
                ", todayTimestamp=" + todayTimestamp +
                ", tomorrowTimestamp=" + tomorrowTimestamp +
                ", importantTimestamp=" + importantTimestamp +
                '}';
    }
}

/*
 * TLV message pairing a UINT32 timestamp at tag 1 with three UINT8 fields at tags 2 to 4; Java's
 * signed types force the widening to long and int.
 */
package com.hihonor.calendar.session.model;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class WearSyncRequest {
    @TlvField(tag = 1, dataType = DataType.UINT32)
    public long systemTimestamp;

    /**
     * An int can hold more than a UINT8 can carry, so these three values must stay within 0 to
     * 255.
     */
    @TlvField(tag = 2, dataType = DataType.UINT8)
    public int todayFileReq;

    @TlvField(tag = 3, dataType = DataType.UINT8)
    public int tomorrowFileReq;

    @TlvField(tag = 4, dataType = DataType.UINT8)
    public int importantFileReq;

    @Override
    public String toString() {
        return "WearSyncRequest{" +
                "systemTimestamp=" + systemTimestamp +
                ", todayFileReq=" + todayFileReq +
                ", tomorrowFileReq=" + tomorrowFileReq +
                ", importantFileReq=" + importantFileReq +
                '}';
    }
}

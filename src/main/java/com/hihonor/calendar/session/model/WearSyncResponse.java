/*
 * TLV message with the same layout as the sync request: a UINT32 timestamp at tag 1 in a long and
 * three UINT8 results at tags 2 to 4 in ints.
 */
package com.hihonor.calendar.session.model;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class WearSyncResponse {
    @TlvField(tag = 1, dataType = DataType.UINT32)
    public long systemTimestamp;

    /**
     * Keep these three values within 0 to 255, the range a UINT8 tag can represent, even though
     * the int fields allow more.
     */
    @TlvField(tag = 2, dataType = DataType.UINT8)
    public int todayFileResponse;

    @TlvField(tag = 3, dataType = DataType.UINT8)
    public int tomorrowFileResponse;

    @TlvField(tag = 4, dataType = DataType.UINT8)
    public int importantFileResponse;

    @Override
    public String toString() {
        return "WearSyncResponse{" +
                "systemTimestamp=" + systemTimestamp +
                ", todayFileResponse=" + todayFileResponse +
                ", tomorrowFileResponse=" + tomorrowFileResponse +
                ", importantFileResponse=" + importantFileResponse +
                '}';
    }
}

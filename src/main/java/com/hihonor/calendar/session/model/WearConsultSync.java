/*
 * Message holder serialized by the TLV library through its @TlvField annotations; the unsigned
 * 32-bit tag 1 is kept in a long and the unsigned 8-bit tag 2 in an int, since Java has no
 * unsigned types.
 */
package com.hihonor.calendar.session.model;

import com.hihonor.serialization.tlv.annotation.TlvField;
import com.hihonor.serialization.tlv.constant.DataType;

public class WearConsultSync {
    @TlvField(tag = 1, dataType = DataType.UINT32)
    public long transId;

    @TlvField(tag = 2, dataType = DataType.UINT8)
    public int myEventToday;

    @Override
    public String toString() {
        return "WearConsultSync{" +
                "transId=" + transId +
                ", myEventToday=" + myEventToday +
                '}';
    }
}

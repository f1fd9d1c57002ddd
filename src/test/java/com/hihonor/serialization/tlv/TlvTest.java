package com.hihonor.serialization.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.hihonor.calendar.session.model.WearQueryResponse;
import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.util.TlvUtil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The watch sync messages go through Tlv: each UINT32 field must reach the peer as four big-endian bytes and come back
 * unchanged, even above Integer.MAX_VALUE.
 */
public class TlvTest {
    @Test
    public void wearResponseRoundTripsUnsigned32BitFields() throws TlvException {
        WearQueryResponse response = new WearQueryResponse();
        response.systemTimestamp = 4_000_000_000L;
        response.todayTimestamp = 1L;
        response.tomorrowTimestamp = 0L;
        response.importantTimestamp = 0xFFFFFFFFL;

        byte[] bytes = Tlv.encode(response);
        // tag 1, length 4, then 4_000_000_000 big-endian
        assertArrayEquals(new byte[] {1, 4, (byte) 0xEE, 0x6B, 0x28, 0x00},
                java.util.Arrays.copyOf(bytes, 6));

        WearQueryResponse decoded = Tlv.decode(bytes, WearQueryResponse.class);
        assertEquals(4_000_000_000L, decoded.systemTimestamp);
        assertEquals(1L, decoded.todayTimestamp);
        assertEquals(0L, decoded.tomorrowTimestamp);
        assertEquals(0xFFFFFFFFL, decoded.importantTimestamp);
    }

    @Test
    public void valueOutsideUnsigned32BitRangeIsRefused() {
        WearQueryResponse response = new WearQueryResponse();
        response.systemTimestamp = -1L;
        assertThrows(TlvException.class, () -> Tlv.encode(response));
    }

    @Test
    public void lengthAbove127TakesTwoOctets() throws TlvException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TlvUtil.writeLength(out, 300);
        assertArrayEquals(new byte[] {(byte) 0x82, 0x2C}, out.toByteArray());
        assertEquals(300, TlvUtil.readLength(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void lengthCutOffByEndOfDataIsRefused() {
        // 0x82 announces a further length octet, but the data ends there
        assertThrows(TlvException.class,
                () -> TlvUtil.readLength(new ByteArrayInputStream(new byte[] {(byte) 0x82})));
    }
}

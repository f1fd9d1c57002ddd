/*
 * Decodes the fixed 16-byte header of a packet into its sequence number, flag value and data
 * length; parseHead is the only way to build a Packet, since the constructor is private. The
 * header holds four little-endian ints in order: magic number, seq, flags and dataLen. parseHead
 * checks the array bounds first, then rejects a wrong magic number or a non-positive length. Every
 * failure is logged and returns null. Only the header is read; getDataLen tells the caller how
 * many bytes of data the header announces.
 */
package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Packet {
    private static final String TAG = "Packet";
    private int seq = 0;
    private int flags = 0;
    private int dataLen = 0;

    public static final int MAGIC_NUMBER = 0xBABEFACE;
    public static final int PACKET_HEAD_SIZE = 16;
    public static final int FLAG_BYTES = 0x00000000;
    public static final int FLAG_ACK = 0x00000001;
    public static final int FLAG_MESSAGE = 0x00000002;
    public static final int FLAG_ASYNC_MESSAGE = 0x00000008;
    public static final int FLAG_SET_LOW_LATENCY = 0x00000009;
    public static final int FLAG_CMD = 0x0000000A;
    public static final int FLAG_AUDIO = 0x0000000B;
    public static final int FLAG_VIDEO = 0x0000000C;

    public static final int FILE_FIRST_FRAME = 0x00000003;
    public static final int FILE_ONGOINE_FRAME = 0x00000004;
    public static final int FILE_LAST_FRAME = 0x00000005;
    public static final int FILE_ONLYONE_FRAME = 0x00000006;
    public static final int FILE_ALLFILE_SENT = 0x00000007;

    private Packet(int seq, int flags, int dataLen) {
        this.seq = seq;
        this.flags = flags;
        this.dataLen = dataLen;
    }

    public int getSeq() {
        return seq;
    }

    public int getFlags() {
        return flags;
    }

    public int getDataLen() {
        return dataLen;
    }

    public static Packet parseHead(byte[] data, int offset, int length) {
        // The check offset + length <= 0 also rejects a sum that overflows int. length only has to
        // cover the header: offset 4 and length 16 on a 20-byte array passes.
        if (data == null || offset < 0 || length < PACKET_HEAD_SIZE || offset + length <= 0 ||
            offset + length > data.length) {
            LogUtil.e(TAG, "data=" + data + " offset=" + offset + " length=" + length);
            LogUtil.e(TAG, "parseHead: invalid parm");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, offset, PACKET_HEAD_SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int magicNumber = buffer.getInt();
        if (magicNumber != MAGIC_NUMBER) {
            LogUtil.e(TAG, "parseHead: magicNumber=" + magicNumber);
            return null;
        }

        int seq = buffer.getInt();
        int flags = buffer.getInt();
        int dataLen = buffer.getInt();
        // A zero or negative dataLen fails here even when the magic number matched.
        if (dataLen <= 0) {
            LogUtil.e(TAG, "parseHead: dataLen=" + dataLen);
            return null;
        }

        return new Packet(seq, flags, dataLen);
    }
}

/*
 * Parses the fixed 16-byte packet header, made of four little-endian ints: a magic value, type,
 * sequence number and payload length. A bad header returns null after logging.
 */
package com.hihonor.hwddmp.servicebus;

import app.util3.LogHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class PacketHeader
{
    private int type;

    private int sequence;

    private int dataLength;

    public static PacketHeader parseHead(byte[] data, int offset, int length)
    {
        // Requires at least 16 bytes that fit inside data. The offset + length <= 0 check also
        // catches int overflow: offset 2,000,000,000 with length 2,000,000,000 wraps to
        // -294,967,296.
        if (data == null || offset < 0 || length < 16 || offset + length <= 0 || offset + length > data.length)
        {
            LogHelper.logError("Packet", "data=" + data + " offset=" + offset + " length=" + length);
            LogHelper.logError("Packet", "parseHead: invalid parm");
            return null;
        }

        ByteBuffer buf = ByteBuffer.wrap(data, offset, 16);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        int magicNumber = buf.getInt();
        // Any other first int means the bytes are not a packet header.
        if (magicNumber != -1161889074)
        {
            LogHelper.logError("Packet", "parseHead: magicNumber=" + magicNumber);
            return null;
        }

        int type = buf.getInt();
        int sequence = buf.getInt();
        int dataLen = buf.getInt();
        // The payload length must be positive; it is not compared against length.
        if (dataLen <= 0)
        {
            LogHelper.logError("Packet", "parseHead: dataLen=" + dataLen);
            return null;
        }

        PacketHeader head = new PacketHeader();
        head.type = type;
        head.sequence = sequence;
        head.dataLength = dataLen;
        return head;
    }

    public final int getDataLength()
    {
        return dataLength;
    }

    public final int getSequence()
    {
        return sequence;
    }

    public final int getType()
    {
        return type;
    }

    public PacketHeader()
    {
    }
}

/*
 * Reads tag-length-value entries in sequence from an in-memory byte array. Callers loop on
 * hasNext, read a tag, and then call readValue, which consumes the length and the value bytes.
 * TlvUtil does the tag and length decoding.
 */
package com.hihonor.serialization.tlv.core;

import com.hihonor.serialization.tlv.util.TlvUtil;
import com.hihonor.serialization.tlv.util.Util;

import java.io.ByteArrayInputStream;

/**
 * 字节数组的TLV读者
 *
 */
public class TlvReader {
    private final ByteArrayInputStream mStream;

    public TlvReader(byte[] src) throws TlvException {
        Util.requireNonNull(src, "Src");
        mStream = new ByteArrayInputStream(src);
    }

    /**
     * 检查TLV字段是否已经读到末尾
     *
     * @return true 未读完，false 已读完
     */
    public boolean hasNext() {
        return mStream.available() > 0;
    }

    /**
     * 读取一个Tag，自动处理扩展TAG
     *
     * @return Tag
     */
    public byte readTag() {
        return TlvUtil.readTag(mStream);
    }

    /**
     * 读取一个TAG，不会自动处理扩展TAG
     *
     * @return Tag
     */
    public byte readTagOriginal() {
        // At the end of the stream, read() returns -1, which stays -1 as a byte and cannot be told
        // apart from a real tag, so check hasNext first.
        return (byte) mStream.read();
    }

    /**
     * 读取一个值，支持变长的Length
     *
     * @return 值
     * @throws TlvException 解析异常，一般是Length的异常
     */
    public byte[] readValue() throws TlvException {
        int len = TlvUtil.readLength(mStream);
        if (len < 0) {
            throw new TlvException("Invalid length of value");
        }
        // Checking against the bytes left before allocating stops a corrupt length from creating a
        // huge array; for example, a length of 300 with 10 bytes remaining fails here.
        if (len > mStream.available()) {
            throw new TlvException("Unexpected end of value");
        }
        byte[] value = new byte[len];
        // A zero length yields an empty array, never null.
        if (len > 0) {
            int n = mStream.read(value, 0, len);
            if (n != len) {
                throw new TlvException("Unexpected end of value");
            }
        }
        return value;
    }
}

package com.hihonor.serialization.tlv.core;

import com.hihonor.serialization.tlv.util.TlvUtil;

import java.io.ByteArrayOutputStream;

/**
 * 字节数组写者
 *
 */
public class TlvWriter {
    private final ByteArrayOutputStream mStream = new ByteArrayOutputStream();

    private int getLength(byte[] value) {
        return value != null ? value.length : 0;
    }

    /**
     * 获取二进制数组
     *
     * @return 二进制数组
     */
    public byte[] toByteArray() {
        return mStream.toByteArray();
    }

    /**
     * 原生写入方法
     *
     * @param value 二进制数组
     */
    public void write(byte[] value) {
        // A null value writes nothing.
        int len = getLength(value);
        if (len > 0) {
            mStream.write(value, 0, len);
        }
    }

    /**
     * 写入一个TLV字段
     *
     * @param tag      Tag
     * @param value    值
     * @param extTag   是否支持扩展Tag
     * @param allowNil 是否允许空值
     * @throws TlvException 解析异常
     */
    public void writeField(byte tag, byte[] value, boolean extTag, boolean allowNil) throws TlvException {
        int len = getLength(value);
        // Null or empty values are skipped entirely unless allowNil, which writes the tag and a
        // zero length. Extended tags are only written for non-empty values.
        if (len > 0 || allowNil) {
            TlvUtil.writeTag(mStream, tag, len > 0 && extTag);
            TlvUtil.writeLength(mStream, len);
        }
        if (len > 0) {
            mStream.write(value, 0, len);
        }
    }
}

package com.hihonor.serialization.tlv.constant;

/**
 * 字节序列
 *
 */
public enum ByteOrder {
    /**
     * Big endian
     */
    BIG_ENDIAN,
    /**
     * Little endian
     */
    LITTLE_ENDIAN
}

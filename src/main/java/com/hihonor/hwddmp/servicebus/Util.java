/*
 * Static helpers that convert between an int and four big-endian bytes, flip an int's byte order,
 * and wrap System.arraycopy.
 */
package com.hihonor.hwddmp.servicebus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Util {
    /**
     * Writes the highest byte first, so 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] int2Byte(int value) {
        byte[] ret = new byte[4];
        int offset = 32;
        for (int i = 0; i < 4; i++) {
            offset -= 8;
            ret[i] = (byte) ((value >> offset) & 0xff);
        }
        return ret;
    }

    /**
     * Writes only data[0..3], so data needs at least four bytes.
     */
    public static void int2ByteArray(int value, byte[] data) {
        int offset = 32;
        for (int i = 0; i < 4; i++) {
            offset -= 8;
            data[i] = (byte) ((value >> offset) & 0xff);
        }
    }

    /**
     * This is the inverse of int2Byte. Masking with 0xff stops negative bytes from sign-extending
     * over the higher bits.
     */
    public static int byte2Int(byte[] b) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret <<= 8;
            ret |= (b[i] & 0xff);
        }
        return ret;
    }

    /**
     * Writes the int big-endian and reads it back little-endian, so 0x01020304 becomes 0x04030201.
     */
    public static int reverseEndian(int value) {
        byte[] data = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.putInt(value);
        buffer.rewind();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getInt();
    }

    public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}

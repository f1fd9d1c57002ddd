package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.util.Util;

/**
 * binary number converter
 */
public abstract class BinaryNumber {
    private static final long MASK_FF = 0xffL;

    /**
     * encode number to byte array
     *
     * @param number Number to be encoded
     * @param isReverse reverse byte array
     * @return number bytes
     */
    public byte[] encode(Number number, boolean isReverse) {
        // The range check runs before any bytes are produced, so out-of-range values never reach
        // encoding.
        getNumberGuard().verifyNumber(number);
        return encodeNumber(number, isReverse);
    }

    /**
     * sub class override this method for different type
     *
     * @param number Number to be encoded
     * @param isReverse reverse byte array
     * @return number bytes
     */
    protected byte[] encodeNumber(Number number, boolean isReverse) {
        return number2Bytes(number.longValue(), expectedByteLength(), isReverse);
    }

    /**
     * decode bytes to number
     *
     * @param bytes byte array to be decoded
     * @param isReverse reverse byte array
     * @return decoded number
     */
    public Number decode(byte[] bytes, boolean isReverse) {
        // Passing 0 as the input length makes the check use the whole array, which must then be
        // exactly expectedByteLength long.
        checkByteLength(bytes, 0, expectedByteLength());
        return decode(bytes, 0, bytes.length, isReverse);
    }

    /**
     * decode bytes to number
     *
     * @param bytes byte array to be decoded
     * @param offset source offset
     * @param length bytes length to be decoded
     * @param isReverse reverse byte array
     * @return decoded number
     */
    public Number decode(byte[] bytes, int offset, int length, boolean isReverse) {
        // Only the length is checked; offset is passed on unchecked.
        checkByteLength(bytes, length, expectedByteLength());
        return decodeNumber(bytes, offset, length, isReverse);
    }

    /**
     * sub class can override this method for different type
     *
     * @param bytes byte array to be decoded
     * @param offset source offset
     * @param length bytes length to be decoded
     * @param isReverse reverse byte array
     * @return decoded number
     */
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        return bytes2Number(bytes, offset, length, isReverse);
    }

    private void checkByteLength(byte[] bytes, int inputLength, int expectedLength) {
        if (bytes == null) {
            Util.illegalArgument("Src should not be null");
        } else {
            // A length of zero or less means "use the whole array".
            int realLen = inputLength <= 0 ? bytes.length : inputLength;
            if (realLen != expectedLength) {
                Util.illegalArgument("The expected byte array length is " + expectedLength);
            }
        }
    }

    /**
     * convert number to bytes
     *
     * @param number value
     * @param byteNum byte number length
     * @param isReverse reverse byte array
     * @return encoded bytes
     */
    protected byte[] number2Bytes(long number, int byteNum, boolean isReverse) {
        byte[] bytes = new byte[byteNum];
        for (int i = 0; i < byteNum; i++) {
            int index = calcIndex(byteNum, i, isReverse);
            // Byte i holds bits i*8 to i*8+7, so the default order is little-endian; isReverse
            // mirrors it to big-endian. For example, 0x1234 in 2 bytes gives {0x34, 0x12}, or
            // {0x12, 0x34} reversed. Bits above byteNum*8 are dropped.
            bytes[index] = (byte) (((number >> (i * 8)) & MASK_FF) & MASK_FF);
        }
        return bytes;
    }

    /**
     * convert bytes to number
     *
     * @param bytes source bytes
     * @param offset source offset
     * @param length bytes length to be converted
     * @param isReverse reverse byte array
     * @return converted value
     */
    protected long bytes2Number(byte[] bytes, int offset, int length, boolean isReverse) {
        long result = 0;
        for (int i = 0; i < length; i++) {
            int idx = calcIndex(length, i, isReverse);
            // Masking stops sign extension: byte 0xFF adds 255, not -1. With 8 bytes the highest
            // shift is 56.
            result |= (bytes[offset + idx] & MASK_FF) << (i * 8);
        }
        return result;
    }

    private static int calcIndex(int byteNum, int i, boolean isReverse) {
        return isReverse ? (byteNum - 1 - i) : i;
    }

    /**
     * expected byte array length for different type
     *
     * @return expected byte array length
     */
    protected abstract int expectedByteLength();

    /**
     * number guard for different type
     *
     * @return number guard
     */
    protected abstract NumberGuard getNumberGuard();
}

/*
 * Encodes a float as the four bytes of its IEEE 754 bit pattern and decodes them back, after
 * FloatGuard checks the input. For example, 1.0f has bits 0x3F800000, which gives 00 00 80 3F
 * unreversed.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.FloatGuard;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;

/**
 * convert float to bytes
 * range = value::value
 */
public class Float32 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = Float.BYTES;
    private final NumberGuard mNumberGuard = new FloatGuard(Float.class);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected byte[] encodeNumber(Number number, boolean isReverse) {
        int intVal = Float.floatToIntBits(number.floatValue());
        // The int is sign-extended to a long, but only its low four bytes are written.
        return number2Bytes(intVal, expectedByteLength(), isReverse);
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        // The cast keeps the low 32 bits, so 0xBF800000, read as a positive long, becomes -1.0f
        // again.
        int intVal = (int) bytes2Number(bytes, offset, length, isReverse);
        return Float.intBitsToFloat(intVal);
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

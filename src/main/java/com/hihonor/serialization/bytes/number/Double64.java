/*
 * Encodes a double as the eight bytes of its IEEE 754 bit pattern and decodes them back, after
 * FloatGuard checks the input. For example, 1.0 has bits 0x3FF0000000000000, which gives 00 00 00
 * 00 00 00 F0 3F in the unreversed order and 3F F0 00 00 00 00 00 00 when reversed.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.FloatGuard;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;

/**
 * convert double to bytes
 * range = value::value
 */
public class Double64 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = Double.BYTES;
    private final NumberGuard mNumberGuard = new FloatGuard(Double.class);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected byte[] encodeNumber(Number number, boolean isReverse) {
        long llValue = Double.doubleToLongBits(number.doubleValue());
        return number2Bytes(llValue, expectedByteLength(), isReverse);
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        long longVal = bytes2Number(bytes, offset, length, isReverse);
        // Reinterpreting the bits restores the exact value, including NaN and infinities.
        return Double.longBitsToDouble(longVal);
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

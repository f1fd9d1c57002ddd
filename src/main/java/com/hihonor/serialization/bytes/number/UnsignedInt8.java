/*
 * Stores values from 0 to 255 in a single byte, checked by the guard before encoding. Because
 * decoding masks the byte with 0xff, a stored 0xFF reads back as 255 rather than -1.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

/**
 * convert unsigned int - 8 to bytes
 * unsigned int - 8: 00000000
 * range = 0::255
 */
public class UnsignedInt8 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = 1;
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(0x00L, 0xFFL);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

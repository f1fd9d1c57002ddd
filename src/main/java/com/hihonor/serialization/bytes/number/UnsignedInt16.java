/*
 * Stores values from 0 to 65535 in two bytes, using the base class long conversion. For example,
 * 300 is 0x012C and is written as 2C 01 unreversed or 01 2C reversed.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

/**
 * convert unsigned int - 16 to bytes
 * unsigned int - 16:  00000000, 00000000
 * range = 0::65535
 */
public class UnsignedInt16 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = 2;
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(0x00L, 0xFFFFL);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

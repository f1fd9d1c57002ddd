/*
 * Stores values from 0 to 4294967295 in four bytes, using the base class long conversion. Because
 * each byte is masked on decode, FF FF FF FF gives the long 4294967295 rather than -1.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

/**
 * convert unsigned int - 32 to bytes
 * unsigned int - 32: 00000000, 00000000 ,00000000, 00000000
 * range = 0::4294967295
 */
public class UnsignedInt32 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = 4;
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(0x00L, 0xFFFFFFFFL);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

/*
 * Stores values from 0 to 2^64 − 1 in eight bytes, checked by a BigInteger range guard. Encoding
 * uses longValue, which keeps the low 64 bits, so 18446744073709551615 becomes -1L and is written
 * as eight FF bytes.
 */
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.BigIntegerGuard;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;

import java.math.BigInteger;

/**
 * convert unsigned int - 64 to bytes
 * unsigned int - 64: 00000000, 00000000 ,00000000, 00000000 ,
 *             00000000, 00000000 ,00000000, 00000000
 * range = 0::18446744073709551615
 */
public class UnsignedInt64 extends BinaryNumber {
    private static final int BYTE_ARRAY_LENGTH = 8;
    private final NumberGuard mNumberGuard = new BigIntegerGuard(BigInteger.ZERO,
        new BigInteger("FFFFFFFFFFFFFFFF", 16));

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        long number = bytes2Number(bytes, offset, length, isReverse);
        // A long read with the top bit set is negative, so it is turned into an unsigned hex
        // string and parsed again; -1L gives "ffffffffffffffff", which is 18446744073709551615.
        return new BigInteger(Long.toUnsignedString(number, 16), 16);
    }

    @Override
    protected int expectedByteLength() {
        return BYTE_ARRAY_LENGTH;
    }
}

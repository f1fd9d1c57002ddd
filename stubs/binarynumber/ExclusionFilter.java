// Stand-in for the Honor TLV serialization SDK (not served): signed 64-bit number converter.
package com.hihonor.serialization.bytes.number;

import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

public class Int64 extends BinaryNumber {
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(Long.MIN_VALUE, Long.MAX_VALUE);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        // Sign-extends the raw value to the width.
        return (long) bytes2Number(bytes, offset, length, isReverse);
    }

    @Override
    protected int expectedByteLength() {
        return 8;
    }
}

// Stand-in for the Honor TLV serialization SDK (not served): signed 32-bit number converter, named as the TLV data types call it.
package binarynumber;

import com.hihonor.serialization.bytes.number.BinaryNumber;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

public class ExchangeUtils extends BinaryNumber {
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(Integer.MIN_VALUE, Integer.MAX_VALUE);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        // Sign-extends the raw value to the width.
        return (int) bytes2Number(bytes, offset, length, isReverse);
    }

    @Override
    protected int expectedByteLength() {
        return 4;
    }
}

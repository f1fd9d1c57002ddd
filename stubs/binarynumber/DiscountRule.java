// Stand-in for the Honor TLV serialization SDK (not served): signed 16-bit number converter, named as the TLV data types call it.
package binarynumber;

import com.hihonor.serialization.bytes.number.BinaryNumber;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

public class DiscountRule extends BinaryNumber {
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(-0x8000L, 0x7FFFL);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        // Sign-extends the raw value to the width.
        return (short) bytes2Number(bytes, offset, length, isReverse);
    }

    @Override
    protected int expectedByteLength() {
        return 2;
    }
}

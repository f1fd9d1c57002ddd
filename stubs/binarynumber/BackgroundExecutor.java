// Stand-in for the Honor TLV serialization SDK (not served): signed 8-bit number converter, named as the TLV data types call it.
package binarynumber;

import com.hihonor.serialization.bytes.number.BinaryNumber;
import com.hihonor.serialization.bytes.number.guard.NumberGuard;
import com.hihonor.serialization.bytes.number.guard.PrimitiveNumberGuard;

public class BackgroundExecutor extends BinaryNumber {
    private final NumberGuard mNumberGuard = new PrimitiveNumberGuard(-0x80L, 0x7FL);

    @Override
    protected NumberGuard getNumberGuard() {
        return mNumberGuard;
    }

    @Override
    protected Number decodeNumber(byte[] bytes, int offset, int length, boolean isReverse) {
        // Sign-extends the raw value to the width.
        return (byte) bytes2Number(bytes, offset, length, isReverse);
    }

    @Override
    protected int expectedByteLength() {
        return 1;
    }
}

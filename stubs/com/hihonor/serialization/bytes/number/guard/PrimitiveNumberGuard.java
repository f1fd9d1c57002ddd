// Stand-in for the Honor TLV serialization SDK (not served): inclusive long range check for the integer widths.
package com.hihonor.serialization.bytes.number.guard;

import com.hihonor.serialization.bytes.util.Util;

public class PrimitiveNumberGuard implements NumberGuard {
    private final long mMin;
    private final long mMax;

    public PrimitiveNumberGuard(long min, long max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public void verifyNumber(Number number) {
        if (number == null) {
            Util.illegalArgument("Number should not be null");
            return;
        }
        if (number instanceof Float || number instanceof Double) {
            Util.illegalArgument("Floating point number is not accepted: " + number);
        }
        long value = number.longValue();
        if (value < mMin || value > mMax) {
            Util.illegalArgument("Number " + number + " is out of range [" + mMin + ", " + mMax + "]");
        }
    }
}

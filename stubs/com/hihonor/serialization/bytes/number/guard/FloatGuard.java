// Stand-in for the Honor TLV serialization SDK (not served): accepts any number for a float/double width; a Double too large for Float is rejected.
package com.hihonor.serialization.bytes.number.guard;

import com.hihonor.serialization.bytes.util.Util;

public class FloatGuard implements NumberGuard {
    private final Class<? extends Number> mType;

    public FloatGuard(Class<? extends Number> type) {
        mType = type;
    }

    @Override
    public void verifyNumber(Number number) {
        if (number == null) {
            Util.illegalArgument("Number should not be null");
            return;
        }
        if (mType == Float.class) {
            double value = number.doubleValue();
            if (!Double.isNaN(value) && !Double.isInfinite(value) && Math.abs(value) > Float.MAX_VALUE) {
                Util.illegalArgument("Number " + number + " is out of float range");
            }
        }
    }
}

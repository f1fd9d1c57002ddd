// Stand-in for the Honor TLV serialization SDK (not served): inclusive BigInteger range check (unsigned 64-bit).
package com.hihonor.serialization.bytes.number.guard;

import com.hihonor.serialization.bytes.util.Util;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BigIntegerGuard implements NumberGuard {
    private final BigInteger mMin;
    private final BigInteger mMax;

    public BigIntegerGuard(BigInteger min, BigInteger max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public void verifyNumber(Number number) {
        if (number == null) {
            Util.illegalArgument("Number should not be null");
            return;
        }
        BigInteger value;
        if (number instanceof BigInteger) {
            value = (BigInteger) number;
        } else if (number instanceof BigDecimal) {
            value = ((BigDecimal) number).toBigInteger();
        } else {
            value = BigInteger.valueOf(number.longValue());
        }
        if (value.compareTo(mMin) < 0 || value.compareTo(mMax) > 0) {
            Util.illegalArgument("Number " + number + " is out of range [" + mMin + ", " + mMax + "]");
        }
    }
}

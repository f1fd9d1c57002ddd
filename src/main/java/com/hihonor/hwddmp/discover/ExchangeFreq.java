/*
 * Exchange frequency levels from low to highest, each holding an int code equal to its ordinal, 0
 * through 4.
 */
package com.hihonor.hwddmp.discover;

public enum ExchangeFreq {
    LOW(0),
    MID(1),
    HIGH(2),
    VERY_HIGH(3),
    SUPER_HIGH(4);

    private int mValue;

    ExchangeFreq(int value) {
        this.mValue = value;
    }

    public int getExchangeFreqValue() {
        return mValue;
    }
}

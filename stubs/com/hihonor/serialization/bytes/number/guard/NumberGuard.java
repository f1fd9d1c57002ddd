// Stand-in for the Honor TLV serialization SDK (not served): range check a BinaryNumber runs before encoding.
package com.hihonor.serialization.bytes.number.guard;

public interface NumberGuard {
    /** Throws IllegalArgumentException when the number is null or out of range. */
    void verifyNumber(Number number);
}

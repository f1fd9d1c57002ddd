// Stand-in for the Honor TLV serialization SDK (not served): argument helper used by BinaryNumber.
package com.hihonor.serialization.bytes.util;

public final class Util {
    private Util() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}

/*
 * Argument checks that return the value unchanged when it is valid (zero counts as non-negative)
 * and otherwise throw TlvException with a message built by a_2.c from the given name and a fixed
 * phrase.
 */
package com.hihonor.serialization.tlv.util;

import androidx.concurrent.futures.a_2;

import com.hihonor.serialization.tlv.core.TlvException;

public class Util {
    public static int requireNonNegative(int num, String fieldName) throws TlvException {
        if (num >= 0) {
            return num;
        }
        throw new TlvException(a_2.c(fieldName, " should not be negative"));
    }

    public static <T> T requireNonNull(T model, String tag) throws TlvException {
        if (model != null) {
            return model;
        }
        throw new TlvException(a_2.c(tag, " should not be null"));
    }
}

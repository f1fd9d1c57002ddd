/*
 * Accepts a file name only if it is null, empty, or free of any dot after NFKC normalization, so
 * compatibility forms such as a fullwidth full stop are rejected too.
 */
package com.hihonor.calendar.clock.ring;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Normalizer;

final class NoDotFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        return !Normalizer.normalize(str, Normalizer.Form.NFKC).contains(".");
    }

    public NoDotFilenameFilter() {}
}

// Stand-in for the analytics SDK (not served): the charset of sent data.
package com.hihonor.hianalytics.hnha;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetConstants {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}

/*
 * Returns three names, each produced by passing a fixed encoded string to StringDecoder.decode on
 * every call, with no caching.
 */
package com.hihonor.adsdk.base.util;

import com.hihonor.adsdk.common.dialog.StringDecoder;

public class EncodedNames {
    public static String getPrimaryName() {
        return StringDecoder.decode("aHVhd2Vp");
    }

    public static String getSecondaryName() {
        return StringDecoder.decode("ZW11aQ");
    }

    public static String getTertiaryName() {
        return StringDecoder.decode("RW11aQ");
    }
}

// Stand-in for the secure-coding Android SDK (not served): hex text to bytes.
package com.hihonor.secure.android.common.encrypt.utils;

public final class HexUtil {
    private HexUtil() {
    }

    /** The bytes of a hex string; empty for null, odd-length or non-hex text. */
    public static byte[] hexStr2ByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}

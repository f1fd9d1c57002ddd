/*
 * Converts between byte arrays and uppercase hexadecimal text, using two characters per byte with
 * the high nibble first.
 */
package configsource;

public final class HexUtil {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] hexChars = HEX_CHARS;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            int value = bytes[i];
            // Masking with 15 after the signed shift keeps negative bytes in range. For example,
            // byte -1 gives (-1 >> 4) & 15 = 15 and -1 & 15 = 15, so "FF".
            sb.append(hexChars[(value >> 4) & 15]).append(hexChars[value & 15]);
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        char[] charArray = hex.toCharArray();
        int length = charArray.length;
        // Odd lengths are rejected because every byte needs exactly two digits.
        if ((length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] bytes = new byte[length >> 1];
        for (int i = 0; i < length; i += 2) {
            int digit = Character.digit(charArray[i], 16);
            if (digit == -1) {
                throw new IllegalArgumentException(
                        androidx.appcompat.widget.b_2.g(i, "Illegal hexadecimal character at index "));
            }
            int next = i + 1;
            int digit2 = Character.digit(charArray[next], 16);
            if (digit2 == -1) {
                throw new IllegalArgumentException(
                        androidx.appcompat.widget.b_2.g(next, "Illegal hexadecimal character at index "));
            }
            // Character.digit accepts both cases. For example, "1A" or "1a" gives digit 1 and
            // digit2 10, so (1 << 4) | 10 = 26 is stored at index 0.
            bytes[i >> 1] = (byte) (((digit << 4) | digit2) & 255);
        }
        return bytes;
    }
}

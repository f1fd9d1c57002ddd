/*
 * Converts hex text back into bytes and holds the digit table that HexUtils encodes with. The
 * constructor builds a reverse table from character code to digit value. decodeInto then walks the
 * string two digits at a time, skipping whitespace, and writes the bytes to the given stream in
 * batches of 36.
 */
package hex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HexCoder {
    /**
     * Digit character for each value 0 to 15, indexed by value; HexUtils.encode reads it directly.
     */
    protected final byte[] digits;
    /**
     * Reverse of digits, indexed by character code below 128: holds a digit's value, or -1 for
     * anything else.
     */
    protected final byte[] lookup;

    public HexCoder() {
        byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        this.digits = hexDigits;
        byte[] table = new byte[128];
        this.lookup = table;
        int i = 0;
        while (true) {
            if (i >= table.length) {
                break;
            }
            // Every entry starts as -1, so characters that are not digits decode as invalid.
            table[i] = -1;
            i++;
        }
        int digit = 0;
        while (true) {
            byte[] digitChars = this.digits;
            if (digit >= digitChars.length) {
                break;
            }
            table[digitChars[digit]] = (byte) digit;
            digit++;
        }
        // Upper-case letters decode like the lower-case ones.
        table[65] = table[97];
        table[66] = table[98];
        table[67] = table[99];
        table[68] = table[100];
        table[69] = table[101];
        table[70] = table[102];
    }

    public final void decodeInto(String str, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        byte[] buffer = new byte[36];
        int length = str.length();
        int count = 0;
        // Trailing whitespace is trimmed first, so the skip at the top of each pass always stops
        // on a real character.
        while (length > 0 && isWhitespace(str.charAt(length - 1))) {
            length--;
        }
        int pos = 0;
        while (pos < length) {
            while (pos < length && isWhitespace(str.charAt(pos))) {
                pos++;
            }
            int next = pos + 1;
            byte[] table = this.lookup;
            byte high = table[str.charAt(pos)];
            while (next < length && isWhitespace(str.charAt(next))) {
                next++;
            }
            pos = next + 1;
            byte low = table[str.charAt(next)];
            // A -1 entry makes the OR negative, so one test catches a bad character in either
            // position.
            if ((high | low) < 0) {
                throw new IOException("invalid characters encountered in Hex string");
            }
            int newCount = count + 1;
            // Example: high 10 and low 3 give (10 << 4) | 3 = 163, stored as byte -93.
            buffer[count] = (byte) ((high << 4) | low);
            // A full 36-byte buffer is flushed and reused; a partial last batch is written after
            // the loop.
            if (newCount == 36) {
                byteArrayOutputStream.write(buffer);
                newCount = 0;
            }
            count = newCount;
        }
        if (count > 0) {
            byteArrayOutputStream.write(buffer, 0, count);
        }
    }

    private static boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }
}

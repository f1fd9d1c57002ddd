/*
 * Static entry points for hex conversion that share one HexCoder. decode delegates to
 * HexCoder.decodeInto, and encode converts 36 bytes at a time using the coder's digit table. Both
 * catch any exception, runtime ones included, and rethrow it as an IOException with a prefixed
 * message and the original as cause.
 */
package hex;

import app.log.RatingBundleParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class HexUtils {
    private static final HexCoder hexCoder = new HexCoder();

    public static byte[] decode(String s) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            hexCoder.decodeInto(s, byteArrayOutputStream);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("exception decoding Hex string: ");
            // The message is whatever RatingBundleParser.appendMessage returns for the exception
            // and the prefix builder.
            throw new IOException(RatingBundleParser.appendMessage(e, sb), e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] encode(byte[] data) throws IOException {
        int length = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            HexCoder coder = hexCoder;
            if (length >= 0) {
                // Encodes in chunks of 36 bytes, i.e. 72 hex characters.
                byte[] chunk = new byte[72];
                int offset = 0;
                while (length > 0) {
                    // Each chunk takes at most 36 bytes; for example, 40 input bytes give one
                    // chunk of 72 characters, then one of 8.
                    int min = Math.min(36, length);
                    int end = min + offset;
                    int pos = 0;
                    while (offset < end) {
                        int next = pos + 1;
                        byte[] digits = coder.digits;
                        // Masking with 255 before the shift keeps negative bytes positive: byte -1
                        // becomes 255, giving high digit 15 and low digit 15.
                        chunk[pos] = digits[(data[offset] & 255) >>> 4];
                        pos += 2;
                        chunk[next] = digits[data[offset] & 15];
                        offset++;
                    }
                    byteArrayOutputStream.write(chunk, 0, pos);
                    length -= min;
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("exception encoding Hex string: ");
            throw new IOException(RatingBundleParser.appendMessage(e, sb), e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}

/*
 * Reads EBML-style variable-length integers, where the position of the first set bit in the
 * leading byte gives the total length. bytesRead and length keep the first byte's result between
 * reads, and reset() clears both.
 */
package ebml;

import java.io.IOException;

final class VarintReader {

    private static final long[] LENGTH_MASKS = {
            0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L
    };

    private final byte[] buffer;
    private int bytesRead;
    private int length;

    public VarintReader() {
        buffer = new byte[8];
    }

    public static long decodeVarint(byte[] buffer, int length, boolean removeLengthMask) {
        long value = buffer[0] & 0xFF;
        if (removeLengthMask) {
            // Clears the length marker bit, so 0x1A with length 4 starts the value at 0x0A before
            // the next three bytes are appended.
            value &= ~LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (buffer[i] & 0xFF);
        }
        return value;
    }

    /**
     * Returns the 1-based position of the highest set bit: 0x1A matches 0x10 and gives 4, while 0
     * gives -1.
     */
    public static int getVarintLength(int firstByte) {
        for (int i = 0; i < 8; i++) {
            if ((firstByte & LENGTH_MASKS[i]) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    public final int getLength() {
        return length;
    }

    public final long readVarint(w1.e_2 input, boolean allowEndOfInput,
                                 boolean removeLengthMask, int maxAllowedLength) throws IOException {
        if (bytesRead == 0) {
            // -1 is returned when input.d returns false for the first byte.
            if (!input.d(buffer, 0, 1, allowEndOfInput)) {
                return -1;
            }
            length = getVarintLength(buffer[0] & 0xFF);
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            bytesRead = 1;
        }

        // An over-long varint returns -2 and clears bytesRead so the next call starts on a fresh
        // first byte.
        if (length > maxAllowedLength) {
            bytesRead = 0;
            return -2;
        }

        if (length != 1) {
            input.d(buffer, 1, length - 1, false);
        }
        bytesRead = 0;
        return decodeVarint(buffer, length, removeLengthMask);
    }

    public final void reset() {
        bytesRead = 0;
        length = 0;
    }
}

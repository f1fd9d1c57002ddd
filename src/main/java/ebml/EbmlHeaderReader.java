/*
 * Sniffs whether input starts like an EBML stream. sniff() looks for the four-byte EBML header ID
 * within the first 1024 bytes, or the whole input if shorter, then reads the header's size and
 * walks its child elements, each an ID varint, a size varint and a skipped payload. The field
 * bytesRead counts consumed bytes across both methods, and success requires the children to end
 * exactly at the header's declared end.
 */
package ebml;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

final class EbmlHeaderReader {

    private final ParsableByteArray scratch;
    private int bytesRead;

    public EbmlHeaderReader() {
        scratch = new ParsableByteArray(8);
    }

    /**
     * Returns Long.MIN_VALUE for a zero first byte; otherwise the leading zero bits give the extra
     * byte count, so for 0x42 0x10 the mask stops at 0x40, one more byte is read, and the value is
     * (0x02 << 8) + 0x10 = 528.
     */
    private long readVarint(w1.e_2 input) throws IOException {

        ParsableByteArray scratch = this.scratch;
        input.b(scratch.getData(), 0, 1, false);

        int firstByte = scratch.getData()[0] & 0xFF;
        if (firstByte == 0) {
            return Long.MIN_VALUE;
        }

        int varintLength = 0;
        int mask = 0x80;
        while ((firstByte & mask) == 0) {
            mask >>= 1;
            varintLength++;
        }

        firstByte &= ~mask;
        input.b(scratch.getData(), 1, varintLength, false);
        for (int i = 0; i < varintLength; i++) {
            firstByte = (firstByte << 8) + (scratch.getData()[i + 1] & 0xFF);
        }

        bytesRead += varintLength + 1;
        return firstByte;
    }

    public final boolean sniff(w1.e_2 input) throws IOException {
        long inputLength = input.a();
        // An input.a() of 500 gives a limit of 500; 5000 or an unknown length of -1 gives 1024.
        long headerSize = inputLength > 1024 || inputLength == -1 ? 1024 : inputLength;

        ParsableByteArray scratch = this.scratch;
        byte[] scratchData = scratch.getData();

        input.b(scratchData, 0, 4, false);
        long headerId = scratch.A();

        bytesRead = 4;
        // Scan forward byte by byte until the EBML header element ID is found
        while (headerId != 0x1A45DFA3L) {
            int bytesRead = ++this.bytesRead;
            if (bytesRead == headerSize) {
                return false;
            }
            input.b(scratchData, 0, 1, false);
            // Shifts the next byte into a four-byte window so the ID is matched at any offset.
            headerId = (headerId << 8) & 0xFFFFFF00L | (scratchData[0] & 0xFF);
        }

        long contentSize = readVarint(input);
        long contentStart = bytesRead;

        // The header must end before the end of an input whose length is known.
        if (contentSize == Long.MIN_VALUE
                || (inputLength != -1 && contentStart + contentSize >= inputLength)) {
            return false;
        }

        while (bytesRead < contentStart + contentSize) {
            if (readVarint(input) == Long.MIN_VALUE) {
                return false;
            }

            long elementSize = readVarint(input);
            if (elementSize < 0 || elementSize > Integer.MAX_VALUE) {
                return false;
            }

            if (elementSize != 0) {
                int bytesToSkip = (int) elementSize;
                input.h(bytesToSkip, false);
                bytesRead += bytesToSkip;
            }
        }

        // A skip that overshoots the declared end makes this false.
        return bytesRead == contentStart + contentSize;
    }
}

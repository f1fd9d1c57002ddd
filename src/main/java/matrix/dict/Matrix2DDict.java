/*
 * Computes the byte positions of a binary dictionary header, with seven 4-byte slots after the tag
 * and the data after those, and holds the values parsed from one header.
 */
package matrix.dict;

// Byte offsets of the 4-byte fields that follow the UTF-8 "Matrix2DDict" tag.
public final class Matrix2DDict {

    static {
        int headerLength = 0;
        try {
            // The tag is ASCII and encodes to 12 bytes. That gives OFFSET_BASE 12, OFFSET_1 16,
            // OFFSET_6 36 and DATA_START 40.
            headerLength = "Matrix2DDict".getBytes("UTF-8").length;
        } catch (Exception ignored) {
        }

        // If encoding failed, headerLength would stay 0 and every offset would count from the
        // start of the data.
        HEADER_LENGTH = headerLength;
        OFFSET_BASE = headerLength;
        OFFSET_1 = headerLength + 4;
        OFFSET_2 = headerLength + 8;
        OFFSET_3 = headerLength + 12;
        OFFSET_4 = headerLength + 16;
        OFFSET_5 = headerLength + 20;
        OFFSET_6 = headerLength + 24;
        DATA_START = headerLength + 28;
    }

    public static final int DATA_START;
    public static final int HEADER_LENGTH;
    public static final int OFFSET_1;
    public static final int OFFSET_2;
    public static final int OFFSET_3;
    public static final int OFFSET_4;
    public static final int OFFSET_5;
    public static final int OFFSET_6;
    public static final int OFFSET_BASE;
    public String name;
    public int version;
    public int rowCount;
    public int columnCount;
    public int flags;
    public int dataLength;
}

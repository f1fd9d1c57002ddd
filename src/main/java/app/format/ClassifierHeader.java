package app.format;

import app.report2.NetworkUtils;

/**
 * Fixed-length header at the start of a classifier file (such as bl.mot), big-endian:
 * checksum (8 bytes), version (8), size of the leading part kept in memory (4), classifier count
 * (4), data offset (4), index offset (4, -1 when there is no index) and XOR key (4, -1 when the
 * data is plain).
 */
public class ClassifierHeader {
    public static final int CHECKSUM_OFFSET = 0;
    public static final int VERSION_OFFSET = 8;
    public static final int SIZE_FIELD_OFFSET = 16;
    public static final int COUNT_OFFSET = 20;
    public static final int DATA_OFFSET = 24;
    public static final int INDEX_OFFSET = 28;
    public static final int XOR_KEY_OFFSET = 32;
    public static final int HEADER_LENGTH = 36;

    public long checksum = -1;
    public long version = -1;
    public int size;
    public int classifierCount;
    public int dataOffset;
    public int indexOffset = -1;
    public int xorKey = -1;

    /**
     * Reads the header from the first HEADER_LENGTH bytes; false when there are fewer.
     */
    public boolean readHeader(byte[] bytes) {
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            return false;
        }
        checksum = NetworkUtils.bytesToLong(CHECKSUM_OFFSET, bytes);
        version = NetworkUtils.bytesToLong(VERSION_OFFSET, bytes);
        size = NetworkUtils.bytesToInt(SIZE_FIELD_OFFSET, bytes);
        classifierCount = NetworkUtils.bytesToInt(COUNT_OFFSET, bytes);
        dataOffset = NetworkUtils.bytesToInt(DATA_OFFSET, bytes);
        indexOffset = NetworkUtils.bytesToInt(INDEX_OFFSET, bytes);
        xorKey = NetworkUtils.bytesToInt(XOR_KEY_OFFSET, bytes);
        return true;
    }

    /**
     * Reads the header and tells whether it is valid.
     */
    public boolean initFileHeader(byte[] bytes) {
        return readHeader(bytes) && isValid();
    }

    /**
     * A header with a version, a data section after it and an index offset or -1.
     */
    public boolean isValid() {
        return version >= 0 && size >= HEADER_LENGTH && classifierCount >= 0
                && dataOffset >= HEADER_LENGTH && indexOffset >= -1;
    }
}

/*
 * Scans one classifier's table of variable-size entries in a binary image and passes the strings
 * listed by matching entries to a listener. parseHeader must run first. It reads the entry count
 * and the table start from this classifier's slot and stores them in the layout's shared
 * indexOffsets, which both scanners then read. search reads through the ByteBuffer in
 * MappedFileData and searchBytes reads a plain byte array, but both walk the entries the same way.
 * Each reads an entry's fixed-position ints, resolves every length/offset pair against
 * header.dataOffset, undoes a chained XOR when header.xorKey is not -1, and steps on by the
 * entry's own size.
 */
package app.classify;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.util.ArrayList;

import app.engine2.Extractor.ExtractorErrorListener;

import app.report2.NetworkUtils;

import app.upload.BinaryUploadBody;

import classifier.ClassifierHeader;
import classifier.ClassifierLayout;

public final class DictSearcher {

    /**
     * Scratch array that searchBytes reuses across entries and calls; searchBytes only replaces it
     * with a larger array, when a string is longer than 4096 bytes.
     */
    public byte[] buffer;

    public static void search(
            BinaryUploadBody binaryUploadBody,
            int classifierId,
            String query,
            MappedFileData mappedFileData,
            ExtractorErrorListener listener
    ) throws UnsupportedEncodingException {
        // parseHeader must fill indexOffsets for this classifierId before the reads below; a false
        // result means the error was already sent to the listener.
        if (!parseHeader(binaryUploadBody, classifierId, mappedFileData.bytes, listener)) return;
        int offsetTable = 0;
        ClassifierLayout classifierLayout = (ClassifierLayout) binaryUploadBody.contentType;
        final ClassifierLayout.IndexOffsets indexOffsets = classifierLayout.indexOffsets;
        final int offset = indexOffsets.offset;
        // An offset of -1 means this classifier has no table, so nothing is reported.
        if (offset == -1) return;
        final int count = indexOffsets.count;
        // Each entry: size, name length, name offset, second name length and offset, then its data slots
        for (int i = 0; i < count; i++) {

            // Absolute getInt leaves the buffer position alone, so only the relative get calls
            // depend on the position set just before each of them.
            int digit = mappedFileData.mappedBuffer.getInt(4 + offset + offsetTable);
            int nameOffset = mappedFileData.mappedBuffer.getInt(8 + offset + offsetTable);

            byte[] nameBytes = new byte[digit];
            ClassifierHeader header = (ClassifierHeader) binaryUploadBody.bytes;
            ((Buffer) mappedFileData.mappedBuffer).position(header.dataOffset + nameOffset);
            // The name starts at header.dataOffset + nameOffset, e.g. a dataOffset of 1000 and a
            // nameOffset of 24 read digit bytes from 1024.
            mappedFileData.mappedBuffer.get(nameBytes, 0, digit);
            String name = new String(nameBytes, 0, digit, "UTF-8");

            int entrySize = mappedFileData.mappedBuffer.getInt(offset + offsetTable);

            // An empty query matches every entry; otherwise only an entry whose decoded name
            // equals the query exactly.
            if (query.length() <= 0 || (name.length() > 0 && query.equals(name))) {
                int recursive_digit = mappedFileData.mappedBuffer.getInt(12 + offset + offsetTable);
                int recursive_offset = mappedFileData.mappedBuffer.getInt(offset + 16 + offsetTable);

                byte[] recursive_nameBytes = new byte[recursive_digit];
                ((Buffer) mappedFileData.mappedBuffer).position(header.dataOffset + recursive_offset);
                mappedFileData.mappedBuffer.get(recursive_nameBytes, 0, recursive_digit);
                String recursiveName = new String(recursive_nameBytes, 0, recursive_digit, "UTF-8");

                // The index count sits at +20 and its pairs follow in 8-byte steps, so pair k's
                // length is at +24+8k and its offset at +28+8k, e.g. k=2 reads +40 and +44.
                int indexDigit = mappedFileData.mappedBuffer.getInt(20 + offset + offsetTable);
                ArrayList<String> res = new ArrayList(indexDigit);
                final int indexSize = 8;
                // Starts at 4096 bytes and is reallocated only when a string is longer, so short
                // strings reuse one array.
                byte[] parseBytes = new byte[4096];
                for (int k = 0; k < indexDigit; k++) {
                    final int dataDigit = mappedFileData.mappedBuffer.getInt(24 + indexSize * k + offset + offsetTable);
                    final int dataIndexOffset = mappedFileData.mappedBuffer.getInt(28 + indexSize * k + offset + offsetTable);
                    String part;
                    if (parseBytes == null) {
                        parseBytes = 4096 < dataDigit ? new byte[dataDigit] : new byte[4096];
                    } else if (4096 < dataDigit) {
                        parseBytes = new byte[dataDigit];
                    }
                    ((Buffer) mappedFileData.mappedBuffer).position(header.dataOffset + dataIndexOffset);
                    mappedFileData.mappedBuffer.get(parseBytes, 0, dataDigit);

                    // A key of -1 means the string is stored as plain UTF-8 and is used as read.
                    int dataType = header.xorKey;

                    if (dataType != -1) {
                        // Undo the chained XOR: each byte was mixed with its predecessor, the first with the key
                        if (parseBytes.length <= 0) {
                            parseBytes = null;
                        } else {
                            // Walking backwards lets each byte be XORed with its predecessor's
                            // still-encoded value, e.g. key 5 and bytes {3,6}: byte 1 becomes
                            // 6^3=5, then byte 0 becomes 5^3=6, giving {6,5}.
                            for (int j = parseBytes.length - 1; j > 0; --j) {
                                parseBytes[j] ^= parseBytes[j - 1];
                            }
                            parseBytes[0] = (byte) (dataType ^ parseBytes[0]);
                        }
                    }
                    // Only the first dataDigit bytes form the string, and empty strings are left
                    // out of the results.
                    part = new String(parseBytes, 0, dataDigit, "UTF-8");
                    if (part.length() > 0) {
                        res.add(part);
                    }
                }
                // Each matching entry with strings produces its own onResult call. An entry with
                // no pairs sends nothing and the scan goes on, but an entry whose strings are all
                // empty ends the whole scan.
                if (indexDigit > 0) {
                    if (!res.isEmpty()) {
                        listener.callback.onResult(res);
                    } else {
                        return;
                    }

                }
            }
            // Entries differ in length, so the size stored at +0 is the step to the next entry.
            offsetTable = offsetTable + entrySize;
        }
    }

    /**
     * Reports error code 1 and returns false when data, the body or its content type is null;
     * otherwise it stores the count and offset and returns true.
     */
    public static boolean parseHeader(BinaryUploadBody binaryUploadBody, int classifierId, byte[] data, ExtractorErrorListener callback) {
        if (data == null || binaryUploadBody == null || (binaryUploadBody.contentType == null)) {
            callback.onError(1, "解析失败-未知原因");
            return false;
        }

        ClassifierLayout classifierLayout = (ClassifierLayout) binaryUploadBody.contentType;
        ClassifierLayout.IndexOffsets indexOffsets = classifierLayout.indexOffsets;

        // Each classifier id owns a 100-byte block, so id 3 reads its count at COUNT_FIELD+300 and
        // its table offset at OFFSET_FIELD+300.
        int numberOffset = ClassifierLayout.IndexOffsets.COUNT_FIELD + classifierId * 100;
        int offset = numberOffset;
        int count = NetworkUtils.bytesToInt(offset, data);
        // These values overwrite the shared indexOffsets, so a scan uses whichever id was parsed
        // last on this layout.
        indexOffsets.count = count;
        offset = classifierId * 100 + ClassifierLayout.IndexOffsets.OFFSET_FIELD;
        int indexOffset = NetworkUtils.bytesToInt(offset, data);
        indexOffsets.offset = indexOffset;

        return true;
    }

    /**
     * Takes the same walk as search, reading ints with NetworkUtils.bytesToInt from a byte array,
     * and it runs on an instance because it reuses the buffer field.
     */
    public final void searchBytes(
            BinaryUploadBody binaryUploadBody,
            int classifierId,
            String query,
            byte[] mmapbytes,
            ExtractorErrorListener listener
    ) throws UnsupportedEncodingException {
        if (!parseHeader(binaryUploadBody, classifierId, mmapbytes, listener)) {
            return;
        }

        ClassifierLayout classifierLayout = (ClassifierLayout) binaryUploadBody.contentType;
        ClassifierLayout.IndexOffsets indexOffsets = classifierLayout.indexOffsets;
        int offset = indexOffsets.offset;

        if (offset == -1) return;
        int offsetTable = 0;
        int indexSize = 8;
        int count = indexOffsets.count;

        for (int i = 0; i < count; i++) {
            int digit = NetworkUtils.bytesToInt(4 + offset + offsetTable, mmapbytes);
            int nameOffset = NetworkUtils.bytesToInt(8 + offset + offsetTable, mmapbytes);
            ClassifierHeader header = (ClassifierHeader) binaryUploadBody.bytes;
            String name = new String(mmapbytes, header.dataOffset + nameOffset, digit, "UTF-8");
            int entrySize = NetworkUtils.bytesToInt(offset + offsetTable, mmapbytes);

            if (query.length() <= 0 || (name.length() > 0 && query.equals(name))) {
                int recursive_digit = NetworkUtils.bytesToInt(12 + offset + offsetTable, mmapbytes);
                int recursive_offset = NetworkUtils.bytesToInt(offset + 16 + offsetTable, mmapbytes);
                String recursiveName = new String(mmapbytes, header.dataOffset + recursive_offset, recursive_digit, "UTF-8");
                int indexDigit = NetworkUtils.bytesToInt(20 + offset + offsetTable, mmapbytes);

                final ArrayList<String> res = new ArrayList(indexDigit);
                for (int k = 0; k < indexDigit; k++) {
                    final int dataDigit = NetworkUtils.bytesToInt(24 + indexSize * k + offset + offsetTable, mmapbytes);
                    final int dataIndexOffset = NetworkUtils.bytesToInt(28 + indexSize * k + offset + offsetTable, mmapbytes);
                    String part;
                    if (header.xorKey != -1) {
                        // Encoded bytes are copied into buffer first, so decoding never changes
                        // mmapbytes.
                        if (buffer == null) {
                            buffer = 4096 < dataDigit ? new byte[dataDigit] : new byte[4096];
                        } else if (4096 < dataDigit) {
                            buffer = new byte[dataDigit];
                        }
                        System.arraycopy(mmapbytes, header.dataOffset + dataIndexOffset, buffer, 0, dataDigit);

                        byte[] decoded = buffer;
                        int xorKey = header.xorKey;

                        // Undo the chained XOR: each byte was mixed with its predecessor, the first with the key
                        if (decoded != null && decoded.length > 0) {
                            // Starts at dataDigit-1, not at the array's end, so leftover bytes
                            // from an earlier, longer string in the shared buffer are left alone.
                            int j = dataDigit - 1;
                            while (j > 0) {
                                byte check = (byte) (decoded[j] ^ decoded[j - 1]);
                                decoded[j] = check;
                                --j;
                            }

                            decoded[0] = (byte) (xorKey ^ decoded[0]);
                        } else {
                            decoded = null;
                        }
                        buffer = decoded;

                        part = new String(decoded, 0, dataDigit, "UTF-8");
                    } else {
                        // Without a key, the string is built straight from the slice of mmapbytes,
                        // with no copy into buffer.
                        part = new String(mmapbytes, header.dataOffset + dataIndexOffset, dataDigit, "UTF-8");
                    }
                    if (part.length() > 0) {
                        res.add(part);
                    }
                }
                if (indexDigit > 0) {
                    if (!res.isEmpty()) {
                        listener.callback.onResult(res);
                    } else {
                        return;
                    }

                }
            }
            offsetTable = offsetTable + entrySize;
        }
    }
}

/*
 * Reads and writes the tag and length parts of TLV records on byte-array streams, and renders a
 * TLV buffer as an indented hex listing. A tag is one byte: the top bit marks a struct whose value
 * is itself TLV data, and the low seven bits hold the tag number. Lengths are big-endian base-128
 * numbers in which each byte carries seven bits and a set top bit means more bytes follow.
 * prettyTlv and searchValueForTag walk records through TlvReader. prettyTlv recurses into struct
 * values with deeper indentation.
 */
package com.hihonor.serialization.tlv.util;

import com.hihonor.serialization.tlv.core.TlvException;
import com.hihonor.serialization.tlv.core.TlvReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class TlvUtil {
    private static final int BITS_OF_LENGTH = 7;
    private static final int MASK_7F = 127;
    private static final int MASK_80 = 128;

    private TlvUtil() {
    }

    /**
     * For example, 0x85 is a struct tag and 0x05 is not.
     */
    public static boolean isStructTag(byte value) {
        return (value & 128) != 0;
    }

    public static String prettyTlv(byte[] src) throws TlvException {
        return prettyTlv((byte[]) Util.requireNonNull(src, "Src"), "");
    }

    public static int readLength(ByteArrayInputStream in) throws TlvException {
        return Util.requireNonNegative(readLengthRecursively(in, 0), "Length");
    }

    /**
     * Each byte shifts the bits gathered so far left by seven and ORs in its own low seven bits.
     * For example, 0x82 0x2C gives 2, then 44 | (2 << 7) = 300. If the stream ends mid-length, the
     * result is -1, which readLength rejects as negative.
     */
    private static int readLengthRecursively(ByteArrayInputStream in, int value) {
        int octet = in.read();
        if (octet < 0) {
            return -1;
        }
        int lengthTmp = (octet & MASK_7F) | (value << BITS_OF_LENGTH);
        return (octet & MASK_80) != 0 ? readLengthRecursively(in, lengthTmp) : lengthTmp;
    }

    /**
     * The struct bit is stripped, so the caller only gets the tag number. At end of stream, read()
     * returns -1, which masks to 0x7F.
     */
    public static byte readTag(ByteArrayInputStream in) {
        return (byte) (in.read() & MASK_7F);
    }

    /**
     * Each non-matching record's value is read only to skip over it. On success the reader is left
     * just after the matching record. On failure every record has been consumed.
     */
    public static byte[] searchValueForTag(TlvReader in, byte tag) throws TlvException {
        while (in.hasNext()) {
            byte curTag = in.readTag();
            byte[] curValue = in.readValue();
            if (curTag == tag) {
                return curValue;
            }
        }
        throw new TlvException("Tag not found");
    }

    public static void writeLength(ByteArrayOutputStream out, int length) throws TlvException {
        writeLengthRecursively(out, Util.requireNonNegative(length, "Length"), 0);
    }

    /**
     * The method recurses on the higher seven-bit groups first, so the most significant byte is
     * written first, and every byte except the last (offset 0) gets the continuation bit. For
     * example, 300 writes 0x82 and then 0x2C, and 0 writes a single 0x00.
     */
    private static void writeLengthRecursively(ByteArrayOutputStream out, int length, int offset) {
        int newOffset = offset + BITS_OF_LENGTH;
        if (length >> newOffset > 0) {
            writeLengthRecursively(out, length, newOffset);
        }
        int octet = (length >> offset) & MASK_7F;
        if (offset > 0) {
            octet |= 128;
        }
        out.write(octet);
    }

    public static void writeTag(ByteArrayOutputStream out, byte tag, boolean isStructTag) throws TlvException {
        int value = tag;
        // The byte is sign-extended to int, so only tags 0 to 127 pass; the struct flag is then
        // ORed in.
        Util.requireNonNegative(value, "Tag");
        out.write(isStructTag ? value | 128 : value);
    }

    /**
     * readTagOriginal keeps the struct bit, which isStructTag needs. A non-empty struct prints as
     * "81:(0003)" followed by its children indented four more spaces. A primitive prints as "01
     * ->(0002)0A FF". An empty struct prints the same way as an empty primitive.
     */
    private static String prettyTlv(byte[] src, String indent) throws TlvException {
        StringBuilder sb = new StringBuilder();
        TlvReader reader = new TlvReader(src);
        while (reader.hasNext()) {
            byte tag = reader.readTagOriginal();
            byte[] value = reader.readValue();
            if (isStructTag(tag)) {
                if (value.length > 0) {
                    sb.append(String.format(Locale.ROOT, "%s%02X:(%04d)%s", indent, tag, value.length,
                            System.lineSeparator()));
                    sb.append(prettyTlv(value, indent + "    "));
                } else {
                    sb.append(String.format(Locale.ROOT, "%s%02X ->(%04d)%s", indent, tag, value.length,
                            System.lineSeparator()));
                }
            } else if (value.length > 0) {
                sb.append(String.format(Locale.ROOT, "%s%02X ->(%04d)%s%s", indent, tag, value.length,
                        hexJoin(value), System.lineSeparator()));
            } else {
                sb.append(String.format(Locale.ROOT, "%s%02X ->(%04d)%s", indent, tag, value.length,
                        System.lineSeparator()));
            }
        }
        return sb.toString();
    }

    /** Bytes as upper-case hex pairs separated by spaces, e.g. "0A FF". */
    private static String hexJoin(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(sb.length() == 0 ? "" : " ").append(String.format(Locale.ROOT, "%02X", b));
        }
        return sb.toString();
    }
}

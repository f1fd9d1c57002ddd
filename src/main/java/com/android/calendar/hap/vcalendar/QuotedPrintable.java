/*
 * Converts between raw bytes and quoted-printable text for calendar property values. The byte
 * encoder holds back each space or tab for one step, so it can write it literally when text
 * follows or escape it when it ends the input or a line. It counts output width in the static
 * sCount and inserts "=\r\n" soft breaks once a line would pass 76 characters. sCount is reset at
 * the start of each byte-array encode, so one encode must finish before the next begins. Decoding
 * turns each "=XY" into one byte, drops soft breaks, and then builds a String in the requested
 * charset, with fallbacks.
 */
package com.android.calendar.hap.vcalendar;

import android.text.TextUtils;

import com.android.calendar.CharsetConfig;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.BitSet;

/**
 * This class is QuotedPrintable encoder/decoder.
 */

public class QuotedPrintable {
    private static final String TAG = "QuotedPrintable";
    
    private static final int S_BYTE_PER_LINE = 76;
    
    private static final int DEFAULT_RADIX = 16;

    private static final String SHIFT_JIS = "SHIFT_JIS";

    private static final String CHARSET_UTF8 = "UTF-8";    
    
    /**
     * Bytes 33–60 and 62–126 are written literally. In the default branch, '=' (61), control bytes
     * and bytes from 127 upward are escaped.
     */
    private static final BitSet PRINTABLE_CHARS = new BitSet(256);
    
    private static byte ESCAPE_CHAR = '=';

    private static final byte TAB = 9;

    private static final byte SPACE = 32;

    private static final byte CR = 13;

    private static final byte LF = 10;
    
    /**
     * Output width counted for a literal byte, against the 76-character line limit.
     */
    private static final int PRINTABLE_CHAR_ENCODE_SIZE = 1;

    /**
     * Output width of an escaped byte, written as "=XY".
     */
    private static final int NON_PRINTABLE_CHAR_ENCODE_SIZE = 3;

    private static final int OFFSET_TWO = 2;

    private static final int OFFSET_FOUR = 4;
    
    /**
     * Number of characters on the current encoded output line; both writeToBuffer and
     * encodeQuotedPrintable(byte[]) change it.
     */
    private static int sCount = 0;
    
    static {
        for (int i = 33; i <= 60; i++) PRINTABLE_CHARS.set(i);

        for (int i = 62; i <= 126; i++) PRINTABLE_CHARS.set(i);
    }
    
    /**
     * Copies plain bytes as they are and replaces "=XY" with the byte 0xXY; lowercase hex is also
     * accepted through Character.digit. A non-hex digit returns an empty array. An escape cut
     * short at the end, such as a trailing "=" or "=A", throws inside the try and returns null.
     */
    private static final byte[] decodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                if (b == ESCAPE_CHAR) {
                    try {
                        // a soft line break "=\r\n" is skipped
                        if((char)bytes[i + 1] == CR && (char)bytes[i + 2] == LF) {
                            i += 2;
                            continue;
                        }
                        int u = Character.digit((char) bytes[++i], DEFAULT_RADIX);
                        int l = Character.digit((char) bytes[++i], DEFAULT_RADIX);
                        if (u == -1 || l == -1) {
                            return new byte[0];
                        }
                        // For example, "=3D" gives u=3 and l=13, and (3<<4)+13 is 61.
                        buffer.write((char) ((u << 4) + l));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        return null;
                    }
                } else {
                    buffer.write(b);
                }
            }
            return buffer.toByteArray();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "close IOException");
            }
        }
    }

    /**
     * Returns null for an empty text or encoding name, and also when the encoding is unsupported.
     * The encoded bytes are ASCII, so rebuilding them with the default charset keeps them as they
     * are.
     */
    public static final String encodeQuotedPrintable(String buffer, String encoding) {
        if (TextUtils.isEmpty(buffer) || TextUtils.isEmpty(encoding)) {
            CalendarLog.logErrorDetail(TAG, "buffer is null");
            return null;
        }
        String encodeString= null;
        try {
            byte[] encodedBytes = encodeQuotedPrintable(buffer.getBytes(encoding));
            encodeString = new String(encodedBytes);
        } catch (UnsupportedEncodingException e) {
            CalendarLog.logErrorDetail(TAG, "wrong encoding ");
        }
        return encodeString;
    }
    
    /**
     * Because size 3 routes each byte through the escape path, an input line break comes out as
     * the text "=0D=0A", not as a real CR LF.
     */
    private static void writeNewLineToBuffer(ByteArrayOutputStream buffer) {   
        writeToBuffer(CR, buffer, NON_PRINTABLE_CHAR_ENCODE_SIZE);
        writeToBuffer(LF, buffer, NON_PRINTABLE_CHAR_ENCODE_SIZE);
    }    

    /**
     * Adds the byte's width before writing; if the line would exceed 76, it first emits a soft
     * break and restarts the count at that width. For example, with sCount at 75 an escaped byte
     * makes 78, so "=\r\n" is written and sCount becomes 3.
     */
    private static void writeToBuffer(int b, ByteArrayOutputStream buffer,int size) {
        sCount += size;
        if(sCount > S_BYTE_PER_LINE){
            buffer.write(ESCAPE_CHAR);
            buffer.write(CR);
            buffer.write(LF);
            sCount = size;
        }        
       
        if (size == PRINTABLE_CHAR_ENCODE_SIZE) {
            buffer.write(b);
        } else {
            encodeQuotedPrintable(b, buffer);
        }
    }
    
    /**
     * Negative Java bytes are shifted into 0–255, so -61 becomes 195 and is written as "=C3". Each
     * space or tab is held in prev and written literally when any later byte follows it. "a b"
     * stays "a b", but "a " ends as "a=20".
     */
    public static final byte[] encodeQuotedPrintable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        sCount = 0;
        int prev = 0;
        int next = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b < 0) {
                b = 256 + b;
            }
            switch (b) {
            case TAB: {
                if (prev == SPACE || prev == TAB) {
                    writeToBuffer(prev, buffer, PRINTABLE_CHAR_ENCODE_SIZE);
                }
                next = b;
                break;
            }

            case SPACE: {
                if (prev == SPACE || prev == TAB) {
                    writeToBuffer(prev, buffer, PRINTABLE_CHAR_ENCODE_SIZE);
                }
                next = b;
                break;
            }

            // CR and LF share one branch. A held space or tab before them is escaped, and an LF
            // right after CR produces no second break, so CR LF and a lone LF each give one
            // "=0D=0A".
            case CR:
            case LF: {
                if ((SPACE == prev) || (TAB == prev)) {
                    writeToBuffer(prev, buffer, NON_PRINTABLE_CHAR_ENCODE_SIZE);
                }
                if (CR != prev) {
                    writeNewLineToBuffer(buffer);
                }
                next = b;
                break;
            }

            default: {
                if (prev == SPACE || prev == TAB) {
                    writeToBuffer(prev, buffer, PRINTABLE_CHAR_ENCODE_SIZE);
                }
                if (PRINTABLE_CHARS.get(b)) {
                    writeToBuffer(b, buffer, PRINTABLE_CHAR_ENCODE_SIZE);
                } else {
                    writeToBuffer(b, buffer, NON_PRINTABLE_CHAR_ENCODE_SIZE);
                }
                next = b;
                break;
            }
            }
            prev = next;
        }
        // Whitespace that ends the input is escaped so it is not lost as trailing blanks.
        if (prev == SPACE || prev == TAB) {
            writeToBuffer(prev, buffer, NON_PRINTABLE_CHAR_ENCODE_SIZE);
        }
        return buffer.toByteArray();
    }

    /**
     * Writes '=' and two uppercase hex digits for b, so 13 gives "=0D" and 195 gives "=C3".
     */
    private static final void encodeQuotedPrintable(int b, ByteArrayOutputStream buffer) {
        buffer.write(ESCAPE_CHAR);
        char hex1 = Character.toUpperCase(Character.forDigit((b >> OFFSET_FOUR) & 0xF, DEFAULT_RADIX));
        char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, DEFAULT_RADIX));

        buffer.write(hex1);
        buffer.write(hex2);
    }

    /**
     * Returns null when the charset name is empty, the input is null, or decoding yields null or
     * no bytes. If the charset is unsupported, it tries SHIFT_JIS when
     * CharsetConfig.shiftJisEnabled is set, and otherwise, or if that also fails, the platform
     * default charset.
     */
    public static String decodeQuotedPrintable(byte[] value, String charset) {
        if (TextUtils.isEmpty(charset)) {
            return null;
        }
        if (value == null) {
            return null;
        }
        byte[] bytes = decodeQuotedPrintable(value);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            if(CharsetConfig.shiftJisEnabled){
                try {
                    return new String(bytes, SHIFT_JIS);
                } catch (UnsupportedEncodingException e1) {
                    CalendarLog.logErrorDetail(TAG, "Charset SHIFT_JIS is not supported!");
                }
            }
            return new String(bytes, Charset.defaultCharset());
        }
    }
}

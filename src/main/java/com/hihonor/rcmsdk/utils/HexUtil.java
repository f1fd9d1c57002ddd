/*
 * Converts hex text to bytes using a lookup table that is built on first use. It also holds the
 * lowercase digit table that AppKeyUtil uses for encoding. On its first call decodeHex fills
 * decodeTable, mapping '0' to '9', 'a' to 'f' and 'A' to 'F' to the values 0 to 15 and every other
 * ASCII code to -1. It then reads digits in pairs, skipping spaces, tabs, CR and LF.
 */
package com.hihonor.rcmsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 16进制的工具类
 *
 */
public class HexUtil {
    /**
     * 16进制编码数字字符0-9和a-f
     */
    protected static final byte[] hexDigits = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
            (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
            (byte) 'f'
    };
    /**
     * 16进制解码表
     */
    protected static final byte[] decodeTable = new byte[128];
    protected static boolean initialized = false;

    public static byte[] decodeHex(String data) {
        byte b1, b2;
        boolean uninitialized
                = !initialized;
        if (uninitialized) {
            byte[] table = decodeTable;
            // -1 marks a non-hex character so that the sign test below rejects it.
            Arrays.fill(decodeTable, (byte) -1);
            for (int i = 0; i < 16; i++) {
                table[hexDigits[i]] = (byte) i;
            }
            table['A'] = table['a'];
            table['B'] = table['b'];
            table['C'] = table['c'];
            table['D'] = table['d'];
            table['E'] = table['e'];
            table['F'] = table['f'];
            initialized = true;
        }
        ByteArrayOutputStream stringOutput = new ByteArrayOutputStream();
        try {
            // 1.获取长度
            int len = data.length();
            // Trailing whitespace is trimmed first so the loop does not try to read a digit after
            // it.
            while ((len > 0) && isWhitespace(data.charAt(len - 1))) {
                len--;
            }

            int i = 0;
            while (i < len) {
                while ((i < len) && isWhitespace(data.charAt(i))) {
                    i++;
                }
                // Characters at or above 128 index past the table and throw, and an odd digit
                // count makes the second charAt read past the end; the catch below handles both.
                b1 = decodeTable[data.charAt(i++)];
                while ((i < len) && isWhitespace(data.charAt(i))) {
                    i++;
                }
                b2 = decodeTable[data.charAt(i++)];
                // The OR of the two values is negative if either one is -1, so a single test
                // covers both digits.
                if ((b1 | b2) < 0) {
                    throw new IOException("invalid characters encountered in Hex string");
                }
                // '4' and 'f' give (4 << 4) | 15 = 0x4F.
                stringOutput.write((b1 << 4) | b2);
            }
        } catch (Exception e) {
            // Any error ends decoding and the bytes decoded so far are returned: "41zz" gives the
            // single byte 0x41, and null input gives an empty array.
            CodeUtil.log("exception decoding Hex string: ", e);
        }
        return stringOutput.toByteArray();
    }

    /**
     * 判断是否为空白
     *
     * @param c 字符
     * @return bool
     */
    private static boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }
}

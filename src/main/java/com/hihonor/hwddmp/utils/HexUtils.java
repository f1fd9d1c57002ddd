/*
 * Converts between integers, bytes, text and hex digit strings, and between packed HHMM time
 * values and other forms. Most integer encoders build on intToHex, which emits an even number of
 * lowercase digits. byteToHex and stringToHex emit uppercase digits, and hexToString decodes with
 * an uppercase digit table. The time helpers treat an int such as 930 as hour 9 and minute 30.
 */
package com.hihonor.hwddmp.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * HexUtils
 *
 */
public class HexUtils {
    /**
     * int8ToHex
     *
     * @param data data
     * @return String
     */
    public static String int8ToHex(int data) {
        int oxoff = 0xff;
        int decTohex = 15;

        // For 0 to 255 this always gives two lowercase digits: 10 gives 0a and 200 gives c8.
        return (data > decTohex ? "" : "0")
                + Integer.toHexString(data & oxoff);
    }

    /**
     * int16ToHex
     *
     * @param data data
     * @return String
     */
    public static String int16ToHex(int data) {
        int oxff00 = 0xff00;
        int move = 8;
        int oxff = 0xff;
        // Splits the low 16 bits into a high and a low byte, so 0x1234 gives 12 followed by 34.
        return int8ToHex((data & oxff00) >> move) + int8ToHex(data & oxff);
    }

    /**
     * intToHex
     *
     * @param data data
     * @return String
     */

    public static String intToHex(int data) {
        int decToHex = 16;
        if (data >= 0) {
            String hexStr;
            // Values of 16 or more are padded to an even digit count, so 256 (100) becomes 0100.
            // Values 0 to 15 get one leading zero, so 10 gives 0a.
            if (decToHex <= data) {
                hexStr = Integer.toHexString(data);
                if (hexStr.length() % 2 != 0) {
                    hexStr = "0" + hexStr;
                }
            } else {
                hexStr = "0" + Integer.toHexString(data);
            }
            return hexStr;
        } else {
            String str = Integer.toHexString(data);
            // Negative input keeps only the last two digits of the two's-complement form, so -2
            // (fffffffe) gives fe.
            return str.substring(str.length() - 2, str.length());
        }
    }

    public static String intToUint32Hex(long data) {
        String str;
        // Each byte is masked to 0..255, so each intToHex call adds exactly two digits. 0x01020A0B
        // gives 01020a0b, most significant byte first.
        str = intToHex((int) ((data >> 24) & 0xff));
        str += intToHex((int) ((data >> 16) & 0xff));
        str += intToHex((int) ((data >> 8) & 0xff));
        str += intToHex((int) (data & 0xff));
        return str;
    }

    /**
     * intToUint16Hex
     *
     * @param data data
     * @return String
     */
    public static String intToUint16Hex(int data) {
        String str;
        str = intToHex((data >> 8) & 0xff);
        str += intToHex(data & 0xff);
        return str;
    }

    /**
     * stringToUnicode
     *
     * @param string string
     * @return String
     */
    public static String stringToUnicode(String string) {
        int oxOff = 0x0080;
        if (string == null) {
            return null;
        }
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            // 取出每一个字符
            char c = string.charAt(i);
            // 转换为unicode
            String temp = Integer.toHexString(c);
            // Characters above 0x80 are left-padded to four digits, so U+4E2D gives 4e2d.
            // Characters from 0x10 to 0x80 get a 00 prefix, so A (0x41) gives 0041.
            if (c > oxOff) {
                unicode.append("0000".substring(temp.length()) + temp);
            } else {
                // 全部补齐为4位，支持中英文混合
                unicode.append("00" + temp);
            }
        }
        return unicode.toString();
    }

    /**
     * unicodeToString
     *
     * @param unicodeString unicodeString
     * @return String
     */
    public static String unicodeToString(String unicodeString) {
        if (unicodeString == null) {
            return null;
        }
        StringBuilder str = new StringBuilder();
        int len = unicodeString.length() / 4;
        for (int i = 0; i < len; i++) {
            String temp = unicodeString.substring(i * 4, (i + 1) * 4);
            String low = temp.substring(2);
            // The first two digits are the high byte and the last two the low byte. 4e2d becomes
            // 0x4e00 + 0x2d = U+4E2D. Leftover characters beyond a multiple of four are ignored.
            char[] tmp = Character.toChars(Integer.valueOf(temp.substring(0, 2) + "00", 16)
                    + Integer.valueOf(low, 16));
            str.append(new String(tmp));
        }
        return str.toString();
    }

    /**
     * hexToBytes
     *
     * @param hexString hexString
     * @return byte[]
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        // Spaces are removed first, so "7F FF" parses as 7FFF into {0x7F, (byte) 0xFF = -1}. An
        // odd trailing digit is dropped by the length/2 sizing.
        hexString = hexString.replace(" ", "");
        byte[] ret = new byte[hexString.length() / 2];

        int decToHex = 16;
        int dec = 2;
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer
                    .parseInt(
                            hexString.substring(i * dec, i * dec + 1)
                                    + hexString.substring(
                                    i * dec + 1, i * dec + dec),
                            decToHex);
        }
        return ret;
    }

    /**
     * byteToHex
     *
     * @param bytes bytes
     * @return String
     */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns negative bytes into 128..255 before formatting. For example,
            // {-1, 10} becomes FF0A, and an empty array gives an empty string.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                stringBuilder.append("0" + hex);
            } else {
                stringBuilder.append(hex);
            }
        }
        return stringBuilder.toString().toUpperCase(Locale.US).trim();
    }

    /**
     * hexToString
     *
     * @param hexString hexString
     * @return String
     */

    public static String hexToString(String hexString) {
        if (hexString == null) {
            return null;
        }
        char[] hexChars = hexString.toCharArray();
        int dec = 2;
        byte[] bytes = new byte[hexString.length() / dec];
        int decToHex = 16;
        int temp = decToHex;
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is looked up in an uppercase digit table, so 4142 gives 4*16+1 = 65 and
            // 66, which decode as UTF-8 to AB.
            bytes[i] = (byte) ((("0123456789ABCDEF".indexOf(hexChars[i * dec]) * temp
                    + "0123456789ABCDEF".indexOf(hexChars[i * dec + 1])) & 0xFF));
        }
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * stringToHex
     *
     * @param string string
     * @return String
     */
    public static String stringToHex(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        char[] hexs = "0123456789ABCDEF".toCharArray();
        StringBuilder hexStringBuilder = new StringBuilder("");
        byte[] bytes = new byte[0];
        try {
            bytes = string.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        int hexBit = 4;
        int width = 0xF0;
        int sigBit = 0xf;
        for (int i = 0; i < bytes.length; i++) {
            int bit;
            // The mask keeps only bits 4 to 7 even for a sign-extended negative byte, so the
            // shifted index stays in 0..15. é (bytes C3 A9) gives C3A9.
            bit = (bytes[i] & width) >> hexBit;
            hexStringBuilder.append(hexs[bit]);
            bit = bytes[i] & sigBit;
            hexStringBuilder.append(hexs[bit]);
        }
        return hexStringBuilder.toString().trim();
    }

    /**
     * timeTransfer_intToStr
     *
     * @param time time
     * @return int
     */
    public static int timeTransfer_intToStr(int time) {
        int hour = 0;
        int minute = 0;

        int decHundred = 100;
        if (time < decHundred) {
            minute = time;
        } else {
            hour = time / decHundred;
            minute = time % decHundred;
        }

        String strHour = intToHex(hour);
        String strMinute = intToHex(minute);

        int result = 16;
        // Encodes hour and minute as one hex byte each, so the result equals hour*256 + minute.
        // For 1230, 0c and 1e join into 0x0c1e = 3102. Input below 100 is minutes only, so 45
        // gives 45.
        return Integer.parseInt(strHour + strMinute, result);
    }

    /**
     * time_intToStr
     *
     * @param time time
     * @return String
     */
    public static String time_intToStr(int time) {
        int h = 0;
        int m = 0;

        int decHundred = 100;
        if (time < decHundred) {
            m = time;
        } else {
            h = time / decHundred;
            m = time % decHundred;
        }

        String strH = h + "";
        String strM = m + "";

        // Minutes are not zero-padded, so 930 gives 9:30 and 905 gives 9:5.
        return strH + ":" + strM;
    }

    /**
     * time_StrToint
     *
     * @param str str
     * @return int
     */
    public static int time_StrToint(String str) {
        // Requires a colon. 9:30 gives 9*100 + 30 = 930, the inverse of time_intToStr.
        String strH = str.substring(0, str.indexOf(":"));
        String strM = str
                .substring(str.indexOf(":") + 1, str.length());

        int decHundred = 100;
        int decTen = 10;
        return Integer.parseInt(strH, decTen) * decHundred
                + Integer.parseInt(strM, decTen);
    }

    /**
     * getTotalLengthHex
     *
     * @param length length
     * @return String
     */

    public static String getTotalLengthHex(int length) {
        int decHundred_1_0_0 = 0x7f;
        int move = 7;
        int dec = 0x80;
        if (length > decHundred_1_0_0) {
            // Lengths above 127 use two bytes: the first carries length>>7 plus the 0x80 flag and
            // the second the low seven bits. 200 gives 81 then 48, i.e. 8148. Lengths up to 127
            // give one byte, e.g. 5 gives 05.
            return intToHex((length >> move) + dec)
                    + intToHex(length & decHundred_1_0_0);
        }
        return intToHex(length);
    }

    /**
     * ascii转String
     *
     * @param values values
     * @return String
     */
    public static String getStringByAsc(int[] values) {
        // Null or empty input gives an empty string. Otherwise each int is narrowed to a char, so
        // {72, 105} gives Hi.
        if (values != null && values.length > 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                s.append((char) values[i]);
            }
            return s.toString();
        } else {
            return "";
        }
    }

    /**
     * string转ascii
     *
     * @param value value
     * @return int[]
     */
    public static int[] getAscOfStr(String value) {
        // Null or empty input gives null rather than an empty array. Otherwise each entry is the
        // UTF-16 code unit of the character.
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            int strSize = value.length();
            int[] ascii = new int[strSize];
            for (int i = 0; i < strSize; i++) {
                char c = value.charAt(i);
                int tempId = c;
                ascii[i] = tempId;
            }
            return ascii;
        }
    }

    /**
     * byte转int
     *
     * @param data data
     * @return int
     */
    public static int byteToInt(byte data) {
        int i = data;
        int negative = 0x80;
        int definitionEmpty0 = 0;
        // Only negative bytes have bit 7 set, and they are raised by 128. The result is therefore
        // always the low seven bits: -1 gives 127, -128 gives 0, and 100 stays 100.
        if ((i & negative) > definitionEmpty0) {
            int shifted = i - negative;
            if (shifted < 0) {
                i += negative;
            } else {
                i = shifted;
            }
        }
        return i;
    }


}

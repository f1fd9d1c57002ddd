package com.hihonor.calendar.attachment.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mime Utility
 */
public class MimeUtility {

    /**
     * mime type of rfc822
     */
    public static final String MIME_TYPE_RFC822 = "message/rfc822";
    /**
     * string ISO 8859-1
     */
    static final String ISO_8859 = "=?ISO-8859-1?";
    /**
     * string gb 2312
     */
    static final String GB_2312 = "=?gb2312?";
    /**
     * string UTF-8
     */
    static final String UTF_8 = "=?UTF-8?";
    /**
     * type of image
     */
    private static final String TYPE_IMAGE = "image/*";
    /**
     * type of video
     */
    private static final String TYPE_VIDEO = "video/*";
    /**
     * log tag
     */
    private static final String TAG = "MimeUtility";
    /**
     * inline header value
     */
    private static final String HEADER_INLINE = "inline";
    /**
     * pattern matching CR, LF or tab
     */
    private static final Pattern PATTERN_CR_OR_LF = Pattern.compile("\r|\n|\t");
    /**
     * GB2312 charset
     */
    private static final String CHARSET_GB2312 = "GB2312";
    /**
     * utf-8 charset
     */
    private static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * utf-8 with b base
     */
    private static final String UTF_8_B = "=?utf-8?b?";
    /**
     * utf-8 with q base
     */
    private static final String UTF_8_Q = "=?utf-8?q?";
    /**
     * Matches background= or <img ... src= with an optional quote before "cid:". Group 2 is the
     * id, ending at a quote, whitespace, '>' or '/'.
     */
    private static final Pattern CONTENT_ID_IN_BODY = Pattern.compile(
            "(background|<img\\s+.*?src)\\s*=\\s*\"?cid:([^\"\\s>/]+)", Pattern.CASE_INSENSITIVE);

    /**
     * no-args constructor
     */
    private MimeUtility() {
        // Blocks instantiation, including instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the larger of two values.
     *
     * @param value1      value1
     * @param value2      value2
     * @return integer
     */
    private static int getMax(int value1, int value2) {
        return value1 > value2 ? value1 : value2;
    }

    /**
     * Folds a header string by inserting CRLF before whitespace, so that lines are kept within
     * 76 characters where possible.
     */
    public static String fold(String headerValue, int usedCharacters) {

        // WSP = SPACE , TAB
        if ((headerValue == null || headerValue.length() == 0) || usedCharacters < 0) {
            return headerValue;
        }
        int length = headerValue.length();
        if (usedCharacters + length <= 76) {
            return headerValue;
        }
        StringBuilder fold = new StringBuilder();
        // A negative start charges the used characters to the first line; with usedCharacters 10,
        // the first line holds up to 66 characters of the value. getMax clamps the substring index
        // to 0.
        int start = -usedCharacters;
        int nextWsp = indexOfWsp(headerValue, 0);
        while (true) {
            if (nextWsp == length) {
                int max = getMax(0, start);
                String substring = headerValue.substring(max);
                fold.append(substring);
                break;
            }

            int nextNextWsp = indexOfWsp(headerValue, nextWsp + 1);
            // Breaks before nextWsp when extending to the following whitespace would push the line
            // past 76.
            if (nextNextWsp - start > 76) {
                int max = getMax(0, start);
                String substring = headerValue.substring(max, nextWsp);
                fold.append(substring);
                fold.append("\r\n");
                start = nextWsp;
            }

            nextWsp = nextNextWsp;
        }
        return fold.toString();
    }

    /**
     * Finds the next space or tab from fromIndex, or the length if there is none.
     *
     * @param headerValue      headerValue
     * @param fromIndex        fromIndex
     * @return integer
     */
    private static int indexOfWsp(String headerValue, int fromIndex) {
        char character;
        int length = headerValue.length();
        for (int position = fromIndex; position < length; position++) {
            character = headerValue.charAt(position);
            if (character == ' ' || character == '\t') {
                return position;
            }
        }
        return length;
    }

    /**
     * <p>Checks if a mime-type matches a MIME specification that includes
     * wildcards.</p>
     *
     * @param mimeType The mime-type of a message part.
     * @param spec     The spec to compare this mime-type against.
     * @return true if the mimeType matches this specification.
     */
    public static boolean mimeTypeMatches(String mimeType, String spec) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(spec)) {
            return false;
        }

        String specRegex = spec.replaceAll("\\*", "\\.\\*");
        Pattern p = Pattern.compile(specRegex, Pattern.CASE_INSENSITIVE);
        return p.matcher(mimeType).matches();
    }

    /**
     * <p>Determines if the MIME type of a message matches any of a list of MIME types. This
     * takes care of situations where the type is specified with wildcards.</p>
     *
     * @param mimeType      The mime-type of a message part.
     * @param matchAgainst  A set of specs to compare this mime-type against.
     * @return true The result of the comparison.
     */
    public static boolean mimeTypeMatches(String mimeType, String[] matchAgainst) {
        // An empty array returns false, and a null array throws.
        for (String match : matchAgainst) {
            if (mimeTypeMatches(mimeType, match)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the text contains the Unicode replacement character.
     */
    static boolean isHaveUnknownCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (char c : text.toCharArray()) {
            // U+FFFD is the character decoders substitute for bytes they cannot decode.
            if (c == '\ufffd') {
                return true;
            }
        }
        return false;
    }

    /**
     * Check string is GB2312 sting. Data without any byte above 0x7F is not treated as GB2312.
     *
     * @param data byte[] data.
     * @return boolean
     */
    public static boolean checkGB2312(byte[] data) {
        // Bytes below 0x80 are skipped. A lead byte in 0xAA-0xAF or 0xF8-0xFE rejects the data. A
        // lead in 0xA1-0xA9 or 0xB0-0xF7 needs a trail byte in 0xA1-0xFE. Returns true only if
        // some byte of 0x80 or above was seen and nothing was rejected.
        int len = data.length;
        int i = 0;
        boolean isGBT = true;
        // Stopping at len - 1 keeps data[i] at 729 in range; the final byte is never examined as a
        // lead.
        while (i < len - 1) {
            byte curByte = data[i];
            int value = curByte & 0x0FF;
            if ((curByte & 0x0FF) < 128) {
                i++;
                continue;
            } else {
                if ((value >= 0xAA) && (value <= 0xAF) || (value >= 0xF8) && (value <= 0xFE)) {
                    return false;
                }
                if ((value >= 0xA1) && (value <= 0xA9) || (value >= 0xB0) && (value <= 0xD7)
                        || (value >= 0xD8) && (value <= 0xF7)
                ) {
                    i += 1;
                    curByte = data[i];
                    value = curByte & 0x0FF;
                    if ((value < 0xA1) || (value > 0xFE)) {
                        return false;
                    }
                }
                // Clearing isGBT records that a non-ASCII byte was seen; the flag is returned
                // inverted.
                isGBT = false;
            }
            i += 1;
        }
        return !isGBT;
    }

    /**
     * The check whether the meaning is UTF8 by the encoding rules.
     *
     * @param buf  byte[]
     * @return  the result of check.
     */
    public static boolean checkUTF8(byte[] buf) {
        // A lead byte with n leading one bits (n from 2 to 4) must be followed by n - 1 bytes of
        // the form 10xxxxxx. Null returns false, and an empty buffer returns true.
        if (buf == null) {
            return false;
        }
        int len = buf.length;
        int temp;
        int chackValue;
        for (int i = 0; i < len; i++) {
            // Sign extension of the byte does not matter, because only bits 0x80 down to 0x01 are
            // tested.
            temp = buf[i];
            if ((temp & 0x80) == 0x00) {
                //  1 byte，0xxxxxxx
                continue;
            }
            // the number of leading one bits gives the length of the sequence
            int byteCount = 0;
            for (chackValue = 0x80; (temp & chackValue) != 0; chackValue >>= 1) {
                byteCount++;
                // Five or more leading ones, i.e. a byte of 0xF8 or above, is rejected.
                if (byteCount > 4) {
                    return false;
                }
            }
            // A byte of the form 10xxxxxx cannot start a sequence.
            if (byteCount <= 1) {
                return false;
            }
            for (int k = 1; k < byteCount; k++) {
                // A sequence cut off by the end of the buffer is rejected.
                if ((i + k) >= len) {
                    return false;
                }
                if ((buf[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            // Skips the trailing bytes; with the loop's i++, a 3-byte sequence at 0 moves i to 3.
            i += byteCount - 1;
        }
        return true;
    }

    /**
     * Find inline ContentId
     *
     * @param content html content
     * @return ContentID list
     */
    public static ArrayList<String> findInlineContentID(String content) {
        ArrayList<String> contentIDs = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            return contentIDs;
        }
        Matcher matcher = CONTENT_ID_IN_BODY.matcher(content);
        while (matcher.find()) {
            contentIDs.add(matcher.group(2));
        }
        return contentIDs;
    }

    /**
     * is Image
     *
     * @param mimeType mimeType
     * @return true is image, false is not image.
     */
    public static boolean isImage(String mimeType) {
        return MimeUtility.mimeTypeMatches(mimeType, TYPE_IMAGE);
    }

    /**
     * is Video
     *
     * @param mimeType mimeType
     * @return true is video, false is not video.
     */
    public static boolean isVideo(String mimeType) {
        return MimeUtility.mimeTypeMatches(mimeType, TYPE_VIDEO);
    }
}

package app.ssl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Parses the RFC 2253 string form of a principal to collect its CN values. All parse state lives
 * in fields, so one instance must not be used by two threads at once.
 */
public final class DistinguishedNameParser {
    private final String dn;
    private final int dnLength;
    private int endIndex;
    private char[] chars;
    private int cursor;
    private int beginIndex;
    private int trailingIndex;

    public DistinguishedNameParser(X500Principal principal) {
        dn = principal.getName(X500Principal.RFC2253);
        dnLength = dn.length();
    }

    /**
     * Turns the two hex digits at cursor and cursor+1 into a value from 0 to 255. For example,
     * "4F" gives 4*16+15 = 79, and 'c'-('a'-10) gives 12. A non-hex digit or a missing second
     * digit throws.
     */
    private int decodeHexPair(final int cursor) {
        if (cursor + 1 >= dnLength) {// there must be at least two chars: cursor and cursor + 1
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        int b1, b2;
        if ((b1 = chars[cursor]) >= '0' && b1 <= '9') {
            b1 = b1 - '0';
        } else if (b1 >= 'a' && b1 <= 'f') {
            b1 = b1 - ('a' - 10);
        } else if (b1 >= 'A' && b1 <= 'F') {
            b1 = b1 - ('A' - 10);
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        if ((b2 = chars[cursor + 1]) >= '0' && b2 <= '9') {
            b2 = b2 - '0';
        } else if (b2 >= 'a' && b2 <= 'f') {
            b2 = b2 - ('a' - 10);
        } else if (b2 >= 'A' && b2 <= 'F') {
            b2 = b2 - ('A' - 10);
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }
        return (b1 << 4) + b2;
    }

    /**
     * Leaves cursor on the first value char after '=' and any spaces. Returns null only when
     * nothing but spaces remains. A type with no '=' after it throws.
     */
    private String readAttributeType() {
        // skip preceding space chars, they can present after
        // comma or semicolon (compatibility with RFC 1779)
        for (; cursor < dnLength && chars[cursor] == ' '; cursor++) { }
        if (cursor == dnLength) {
            return null; // reached the end of DN
        }
        // mark the beginning of attribute type
        beginIndex = cursor;
        // attribute type chars
        cursor++;
        for (; cursor < dnLength && chars[cursor] != '=' && chars[cursor] != ' '; cursor++) {
            // we don't follow exact BNF specification here:
            // accept any char except space and '='
        }
        if (cursor >= dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        // mark the end of attribute type
        endIndex = cursor;
        // skip trailing space chars between attribute type and '='
        // (compatibility with RFC 1779)
        if (chars[cursor] == ' ') {
            for (; cursor < dnLength && chars[cursor] != '=' && chars[cursor] == ' '; cursor++) {
            }
            if (chars[cursor] != '=' || cursor == dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }
        cursor++;
        // skip space chars between '=' and attribute value
        // (compatibility with RFC 1779)
        for (; cursor < dnLength && chars[cursor] == ' '; cursor++) {
        }
        // in case of oid attribute type skip its prefix: "oid." or "OID."
        // (compatibility with RFC 1779)
        if ((endIndex - beginIndex > 4) && (chars[beginIndex + 3] == '.')
                && (chars[beginIndex] == 'O' || chars[beginIndex] == 'o')
                && (chars[beginIndex + 1] == 'I' || chars[beginIndex + 1] == 'i')
                && (chars[beginIndex + 2] == 'D' || chars[beginIndex + 2] == 'd')) {
            beginIndex = beginIndex + 4;
        }
        return new String(chars, beginIndex, endIndex - beginIndex);
    }

    /**
     * Expects cursor on the backslash and returns with cursor on the last char it consumed.
     * Callers step past that char themselves.
     */
    private char readEscapedChar() {
        cursor++;
        if (cursor == dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        char c;
        switch (c = chars[cursor]) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '\"':
            case '#':
            case '=':
            case '+':
            case ',':
            case ';':
            case '<':
            case '>':
            case '*':
                return c;
        }
        // escaped hex pair, decoded as UTF-8
        int b1 = decodeHexPair(cursor);
        cursor++;
        if (b1 < 128) {// one byte UTF-8 char
            return (char) b1;
        }
        // Bytes 128 to 191 are continuation bytes and cannot start a sequence. Those, and bytes
        // above 247, yield '?'.
        if (b1 < 192 || b1 > 247) {// unexpected UTF-8 leading byte: not support
            return '?';
        }
        int b2, packedBytes, cc;
        if (b1 <= 223) {// 110xxxxx, followed by one 10xxxxxx byte
            packedBytes = 1;
            cc = b1 & 0x1F;
        } else if (b1 <= 239) {// 1110xxxx, followed by two 10xxxxxx bytes
            packedBytes = 2;
            cc = b1 & 0x0F;
        } else {// 11110xxx, followed by three 10xxxxxx bytes
            packedBytes = 3;
            cc = b1 & 0x07;
        }
        for (int k = 0; k < packedBytes; k++) {// check for correct utf-8 encoding
            cursor++;
            // Each continuation byte must be its own "\XX" escape. Otherwise the char becomes '?'.
            if (cursor == dnLength || chars[cursor] != '\\') {
                return '?';
            }
            cursor++;
            b2 = decodeHexPair(cursor);
            cursor++;
            if ((b2 & 0xC0) != 0x80) {// continuation bytes must be 10xxxxxx
                return '?';
            }
            cc = (cc << 6) + (b2 & 0x3F);
        }
        return (char) cc;
    }

    /**
     * Returns a (possibly empty) {@code List} of {@code String}s
     * holding the values of the common name (CN) attributes of the DN,
     * in the order they appear in the DN.
     *
     * @return (possibly empty) {@code List} of {@code String}s
     * representing common names
     */
    public final List getCommonNames() {
        // initialize members for the new DN string
        beginIndex = endIndex = trailingIndex = cursor = 0;
        // Values are decoded in place. endIndex never passes cursor, so writes never clobber input
        // that has not been read yet.
        chars = dn.toCharArray();
        // The immutable empty list is swapped for an ArrayList when the first CN is found.
        List res = Collections.emptyList();

        String attType = readAttributeType();
        if (attType == null) {
            return res;
        }
        while (cursor < dnLength) {
            String attValue;
            switch (chars[cursor]) {
                case '\"':
                    // quoted value
                    beginIndex = endIndex = ++cursor;
                    while (true) {
                        if (cursor == dnLength) {
                            // unexpected end of att value
                            throw new IllegalStateException("Unexpected end of DN: " + dn);
                        }
                        if (chars[cursor] == '\"') {
                            cursor++;
                            // Spaces after the closing quote are skipped, so the next char has to
                            // be a separator or the end.
                            while (cursor < dnLength && chars[cursor] == ' ') {
                                cursor++;// skip trailing space chars
                            }
                            break;
                        }
                        if (chars[cursor] == '\\') {
                            chars[endIndex] = readEscapedChar();
                        } else {
                            chars[endIndex] = chars[cursor];
                        }
                        cursor++;
                        endIndex++;
                    }
                    attValue = new String(chars, beginIndex, endIndex - beginIndex);
                    break;
                case '+':
                case ',':
                case ';':
                    // empty attribute value
                    attValue = "";
                    break;
                // A BER value is '#' plus hex. hexLen counts the '#', so it must be odd, and
                // "#0403" (length 5) holds two bytes.
                case '#':
                    // BER value
                    if (cursor + 4 >= dnLength) {
                        throw new IllegalStateException("Unexpected end of DN: " + dn);
                    }
                    beginIndex = cursor;
                    cursor++;
                    for (; ; ) {
                        if (cursor == dnLength) {
                            endIndex = cursor;
                            break;
                        }
                        switch (chars[cursor]) {
                            case '+':
                            case ',':
                            case ';':
                                // encoding end was detected
                                endIndex = cursor;
                                break;
                            case ' ':
                                endIndex = cursor;
                                // skip trailing space characters
                                for (; cursor < dnLength && chars[cursor] == ' '; cursor++) {
                                }
                                break;
                            default:
                                if ((chars[cursor] >= 'A') && (chars[cursor] <= 'F')) {
                                    // A-F are lowercased in place. The returned value is this raw
                                    // text, '#' included.
                                    chars[cursor] += 32; // to lower case
                                }
                                cursor++;
                                continue;
                        }
                        break;
                    }
                    int hexLen = endIndex - beginIndex; // encoding length
                    // check if there is an even number of hex chars
                    if (hexLen < 5 || (hexLen & 1) == 0) {
                        throw new IllegalStateException("Unexpected end of DN: " + dn);
                    }
                    byte[] encoded = new byte[hexLen / 2];
                    int hexPairIndex = beginIndex + 1; // skip '#'
                    for (int i = 0; i < encoded.length; i++) {
                        encoded[i] = (byte) decodeHexPair(hexPairIndex);
                        hexPairIndex += 2;
                    }
                    // attValue is the raw '#'-prefixed text, not the decoded bytes.
                    attValue = new String(chars, beginIndex, hexLen);
                    break;
                default:
                    // plain value, possibly with escaped chars
                    beginIndex = endIndex = cursor;
                    while (true) {
                        if (cursor >= dnLength) {
                            // just reached the end of DN
                            attValue = new String(chars, beginIndex, endIndex - beginIndex);
                            break;
                        }
                        char c = chars[cursor];
                        if (c == '+' || c == ',' || c == ';') {
                            // separator char detected - break search
                            attValue = new String(chars, beginIndex, endIndex - beginIndex);
                            break;
                        }
                        if (c == '\\') {
                            // escaped char
                            chars[endIndex++] = readEscapedChar();
                            cursor++;
                            continue;
                        }
                        if (c != ' ') {
                            // just regular char
                            chars[endIndex++] = c;
                            cursor++;
                            continue;
                        }
                        // need to figure out whether space defines
                        // the end of attribute value or not
                        trailingIndex = endIndex;
                        cursor++;
                        chars[endIndex++] = ' ';
                        for (; cursor < dnLength && chars[cursor] == ' '; cursor++) {
                            chars[endIndex++] = ' ';
                        }
                        if (cursor == dnLength || chars[cursor] == ',' || chars[cursor] == '+'
                                || chars[cursor] == ';') {
                            // if we reached the end of attr value
                            // break search
                            attValue = new String(chars, beginIndex, trailingIndex - beginIndex);
                            break;
                        }
                    }
                    break;
            }
            // Types match case-insensitively, so both "CN" and "cn" are collected. The numeric OID
            // form is not matched.
            if ("cn".equalsIgnoreCase(attType)) {
                if (res.isEmpty()) {
                    res = new ArrayList();
                }
                res.add(attValue);
            }
            if (cursor >= dnLength) {
                return res;
            }
            // After a value, cursor must be on a separator or at the end. A '+' inside a
            // multi-valued RDN is treated like ','.
            switch (chars[cursor]) {
                case ',':
                case '+':
                case ';':
                    cursor++;
                    break;
                default:
                    // unexpected char
                    throw new IllegalStateException("Malformed DN: " + dn);
            }
            attType = readAttributeType();
            // A separator followed only by spaces or the end of the DN is malformed.
            if (attType == null) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }
        }
        return res;
    }
}

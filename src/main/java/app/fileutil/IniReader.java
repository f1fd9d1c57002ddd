/*
 * Parses INI-style UTF-8 text character by character with a small state machine. A key ends at the
 * first = or :, a line end commits the trimmed value, # and ; start comments that run to the line
 * end, and a backslash takes the next character literally. Parser state survives across
 * 4096-character reads, so an entry can span buffer boundaries.
 */
package app.fileutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

// Reads INI-style text: keys before any [section] go to properties, later ones to their section.
public final class IniReader {
    public Properties properties = new Properties();
    /**
     * Maps each section name to its Properties; a repeated header replaces the earlier section
     * with an empty one.
     */
    public HashMap sections = new HashMap();

    /**
     * ESCAPE follows a backslash. ESC_CRNL follows an escaped carriage return, so that a following
     * line feed is also kept. COMMENT skips to the line end.
     */
    public static enum ParseState {
        NORMAL,
        ESCAPE,
        ESC_CRNL,
        COMMENT
    }

    public final void load(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        String tmpname = null;
        String secName = null;
        boolean inSectionName = false;
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, "utf-8"));
        char[] buf = new char[4096];
        int len = rd.read(buf, 0, buf.length);
        ParseState state = ParseState.NORMAL;
        while (len >= 0) {
            int i;
            char ch;
            for (i = 0; i < len; i++) {
                ch = buf[i];
                // A line end leaves comment mode and is then handled as a normal line end, so "a =
                // b # c" still stores a with value b.
                if (state == ParseState.COMMENT) {
                    if (ch != '\r' && ch != '\n') {
                        continue;
                    }
                    state = ParseState.NORMAL;
                }
                if (state == ParseState.ESCAPE) {
                    sb.append(ch);
                    if (ch == '\r') {
                        state = ParseState.ESC_CRNL;
                    } else {
                        state = ParseState.NORMAL;
                    }
                } else if (ch == '\n' || ch == '\r') {
                    if (state == ParseState.ESC_CRNL && ch == '\n') {
                        sb.append(ch);
                        state = ParseState.NORMAL;
                    } else {
                        // Text without a preceding key is dropped, and so is a key with an empty
                        // value, since the buffer is empty. tmpname is reset at every unescaped
                        // line end.
                        if (sb.length() > 0) {
                            String value = sb.toString().trim();
                            sb = new StringBuilder();
                            if (tmpname != null) {
                                Properties pp;
                                if (secName == null) {
                                    this.properties.setProperty(tmpname, value);
                                } else {
                                    pp = (Properties) this.sections.get(secName);
                                    if (pp == null) {
                                        pp = new Properties();
                                        this.sections.put(secName, pp);
                                    }
                                    pp.setProperty(tmpname, value);
                                }
                            }
                        }
                        tmpname = null;
                    }
                } else if (ch == '#') {
                    state = ParseState.COMMENT;
                } else if (ch == '=' || ch == ':') {
                    // Only the first separator on a line ends the key, so "url=a=b" gives key url
                    // and value a=b.
                    if (tmpname == null) {
                        tmpname = sb.toString().trim();
                        sb = new StringBuilder();
                    } else {
                        sb.append(ch);
                    }
                } else if (ch == ';') {
                    state = ParseState.COMMENT;
                } else {
                    switch (ch) {
                        case '[':
                            // Opening a header discards any text collected so far on the line.
                            sb = new StringBuilder();
                            inSectionName = true;
                            break;
                        // An escaped separator stays literal, so a\=b=c gives key a=b and value c.
                        case '\\':
                            state = ParseState.ESCAPE;
                            break;
                        case ']':
                            // A ] outside a header is ordinary text.
                            if (!inSectionName) {
                                sb.append(ch);
                                break;
                            }
                            secName = sb.toString().trim();
                            sb = new StringBuilder();
                            this.sections.put(secName, new Properties());
                            inSectionName = false;
                            break;
                        default:
                            sb.append(ch);
                            break;
                    }
                }
            }
            len = rd.read(buf, 0, buf.length);
        }
        // Commits a final entry that has no trailing line end, using the same key and section
        // rules as above.
        if (sb.length() > 0) {
            String value = sb.toString().trim();
            if (tmpname != null) {
                if (secName == null) {
                    this.properties.setProperty(tmpname, value);
                    return;
                }
                Properties pp = (Properties) this.sections.get(secName);
                if (pp == null) {
                    pp = new Properties();
                    this.sections.put(secName, pp);
                }
                pp.setProperty(tmpname, value);
            }
        }
    }
}

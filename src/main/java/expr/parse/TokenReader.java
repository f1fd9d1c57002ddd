/*
 * Splits a string into tokens. nextToken skips whitespace, peeks the next character, chooses a
 * TokenParser from it, and lets that parser consume the token from this same reader. The read
 * overrides track position (characters consumed from the start) and markPosition (characters read
 * since the last mark), so that reset can move position back. Parsers rely on this mark/reset
 * look-ahead.
 */
package expr.parse;

import java.io.IOException;
import java.io.StringReader;
import java.nio.CharBuffer;

import tokenparsers.FunctionParser;
import tokenparsers.ListParser;
import tokenparsers.NumberParser;
import tokenparsers.OperatorParser;
import tokenparsers.SplitorParser;
import tokenparsers.StringParser;
import tokenparsers.TokenParser;
import tokenparsers.VariableParser;

public final class TokenReader extends StringReader {
    /**
     * Absolute offset into the source; it grows with each successful read and shrinks on reset.
     */
    public int position;
    public int markPosition;

    public TokenReader(String strSource) {
        super(strSource);
    }

    /**
     * Returns null once the input is exhausted, including when only whitespace remains. Failure to
     * create a parser surfaces as ParseException2.
     */
    public final Token nextToken() throws IOException, ParseException2 {
        int readInt;
        while (true) {
            // Marks before every read so a non-whitespace character can be pushed back.
            // StringReader sets no real read-ahead limit, so 0 is enough.
            mark(0);
            readInt = read();
            if (readInt == -1) {
                return null;
            }
            char readChar = (char) readInt;
            // Skip whitespace; on the first other char, peek it to choose a parser
            if (" \r\n\t".indexOf(readChar) < 0) {
                // Unreads the character, then peeks it again with mark/read/reset, leaving the
                // reader and position at the token's start. For "  42", position is 2 after the
                // spaces, becomes 3 after reading '4', and returns to 2.
                reset();
                mark(0);
                int peekInt = read();
                reset();
                if (peekInt == -1) {
                    throw new ParseException2("流已结束");
                }
                char peekChar = (char) peekInt;
                TokenParser tokenParser;
                try {
                    // Tests run in order: quote, '[', '$', one of "(),", then a digit or '.'. A
                    // token starting with a digit is therefore always a number, and characters
                    // such as '-' fall through to the function check and then to the operator
                    // parser.
                    if (peekChar == '\"') {
                        tokenParser = (TokenParser) StringParser.class.newInstance();
                    } else if (peekChar == '[') {
                        tokenParser = (TokenParser) ListParser.class.newInstance();
                    } else if (peekChar == '$') {
                        tokenParser = (TokenParser) VariableParser.class.newInstance();
                    } else if ("(),".indexOf(peekChar) >= 0) {
                        tokenParser = (TokenParser) SplitorParser.class.newInstance();
                    } else if ("01234567890.".indexOf(peekChar) >= 0) {
                        tokenParser = (TokenParser) NumberParser.class.newInstance();
                    } else if (FunctionParser.isFunction(this)) {
                        tokenParser = (TokenParser) FunctionParser.class.newInstance();
                    } else {
                        tokenParser = (TokenParser) OperatorParser.class.newInstance();
                    }
                } catch (Exception e) {
                    throw new ParseException2(e);
                }
                return tokenParser.parse(this);
            }
        }
    }

    /**
     * Restarts the count of characters read since this mark.
     */
    @Override
    public final void mark(int readAheadLimit) throws IOException {
        super.mark(readAheadLimit);
        this.markPosition = 0;
    }

    /**
     * Counters change only when a character was actually read; -1 at the end of input leaves them
     * unchanged.
     */
    @Override
    public final int read() throws IOException {
        int readInt = super.read();
        if (readInt != -1) {
            this.position++;
            this.markPosition++;
        }
        return readInt;
    }

    /**
     * Moves position back by the characters read since the mark. For example, mark at 5, three
     * reads reach 8, and reset returns to 5.
     */
    @Override
    public final void reset() throws IOException {
        super.reset();
        this.position -= this.markPosition;
    }

    /**
     * Bulk reads add the returned count; -1 or 0 leaves the counters unchanged, as in the
     * single-character read.
     */
    @Override
    public final int read(char[] array) throws IOException {
        int readInt = super.read(array);
        if (readInt > 0) {
            this.position += readInt;
            this.markPosition += readInt;
        }
        return readInt;
    }

    @Override
    public final int read(CharBuffer charBuffer) throws IOException {
        int readInt = super.read(charBuffer);
        if (readInt > 0) {
            this.position += readInt;
            this.markPosition += readInt;
        }
        return readInt;
    }

    @Override
    public final int read(char[] array, int off, int len) throws IOException {
        int readInt = super.read(array, off, len);
        if (readInt > 0) {
            this.position += readInt;
            this.markPosition += readInt;
        }
        return readInt;
    }
}

/*
 * Checked parse error raised with a message, or wrapping a cause such as a failed parser
 * instantiation in TokenReader.
 */
package expr.parse;

public class ParseException2 extends Exception {
    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(Throwable cause) {
        super(cause);
    }
}

/*
 * Wraps one raw string; ParseWith names ValueParser as its parser.
 */
package app.parse2;

import parser.annotation.ParseWith;

@ParseWith(parser = ValueParser.class)
public final class ParsedValue {
    public String value;
}

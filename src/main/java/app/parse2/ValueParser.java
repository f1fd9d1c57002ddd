/*
 * Implements Parser by wrapping the given string unchanged in a new ParsedValue; checkResponse
 * accepts every response without checks.
 */
package app.parse2;

import parser.Parser;

import network.Response;

public final class ValueParser implements Parser {
    @Override
    public final Object parse(String value) {
        ParsedValue parsedValue = new ParsedValue();
        parsedValue.value = value;
        return parsedValue;
    }

    @Override
    public void checkResponse(Response response) {
    }
}

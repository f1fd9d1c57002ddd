/*
 * Mutable holder pairing a text with a raw map of fields.
 */
package app.engine2;

import java.util.HashMap;

public final class ParseResult {

	public String text;
	public HashMap fields;

	public ParseResult() {
	}
}

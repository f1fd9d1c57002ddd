/*
 * Pairs a parser with its Android context for the config download listener.
 */
package app.mot;

import android.content.Context;

public final class ParserContext {

    public final ParserV2 parser;
    public final Context context;

    public ParserContext(ParserV2 parser, Context context) {
        this.parser = parser;
        this.context = context;
    }
}

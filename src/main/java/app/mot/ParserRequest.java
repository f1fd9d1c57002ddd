package app.mot;

/**
 * Pairs a ParserContext with a path and holds no logic.
 */
public final class ParserRequest {

    public final ParserContext context;
    public final String path;

    public ParserRequest(ParserContext context, String path) {
        this.context = context;
        this.path = path;
    }
}

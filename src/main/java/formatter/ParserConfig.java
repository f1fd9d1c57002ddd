package formatter;

/**
 * The card parsers' settings and field formatting (cardparser.ParserConfig) as the train ticket
 * names them.
 */
public final class ParserConfig extends cardparser.ParserConfig {
    private ParserConfig() {
    }
}

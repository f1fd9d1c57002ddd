// Stand-in for the SMS SDK's "bsdict" dictionary reader: the dictionary as a result source.
package dictreader;

import source.ResultSource;

import java.util.ArrayList;

/**
 * A "bsdict" dictionary as a ResultSource.
 */
public final class TrieWrapper implements ResultSource {
    public TrieDecoder decoder;

    @Override
    public boolean isReady() {
        return decoder != null && decoder.valid;
    }

    @Override
    public ArrayList query(String expression) {
        return decoder == null ? new ArrayList() : decoder.query(expression);
    }
}

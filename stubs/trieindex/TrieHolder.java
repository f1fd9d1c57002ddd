// Stand-in for the SMS SDK's "reducedTrie" dictionary reader: the dictionary as a result source.
package trieindex;

import source.ResultSource;

import java.util.ArrayList;

/**
 * A "reducedTrie" dictionary as a ResultSource.
 */
public final class TrieHolder implements ResultSource {
    public TrieReader reader;

    @Override
    public boolean isReady() {
        return reader != null && reader.loaded;
    }

    @Override
    public ArrayList query(String expression) {
        return reader == null ? new ArrayList() : reader.query(expression);
    }
}

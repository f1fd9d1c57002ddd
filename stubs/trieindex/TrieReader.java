// Stand-in for the SMS SDK's "reducedTrie" dictionary reader: loads the words and answers lookups.
package trieindex;

import reducedtrie.ReducedTrie;

import java.util.ArrayList;

/**
 * Loads a "reducedTrie" dictionary (see ReducedTrie) and answers word lookups on it.
 */
public final class TrieReader {
    public byte[] data;
    public boolean loaded;
    public ReducedTrie trie;

    public boolean load(byte[] bytes) {
        return trie != null && trie.read(bytes);
    }

    public ArrayList<String> query(String text) {
        return trie == null ? new ArrayList<>() : trie.prefixesOf(text);
    }
}

// Stand-in for the SMS SDK's "reducedTrie" dictionary format: one UTF-8 word a line after the magic text.
package reducedtrie;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The "reducedTrie" dictionary file: the magic text "reducedTrie", then the words as UTF-8 text,
 * one word a line.
 */
public final class ReducedTrie {
    public Header header;
    public NodeTable nodes;

    public static final class Header {
        public static final String MAGIC = "reducedTrie";
        public static final int magicLength = MAGIC.length();
        public String magic;
    }

    /**
     * The dictionary's words.
     */
    public static final class NodeTable {
        public final TreeSet<String> words = new TreeSet<>();
    }

    /**
     * Fills the node table from the file data; false when it does not start with the magic text.
     */
    public boolean read(byte[] data) {
        int magicLength = Header.magicLength;
        if (data == null || data.length < magicLength
                || !Header.MAGIC.equals(new String(data, 0, magicLength, StandardCharsets.UTF_8))) {
            return false;
        }
        nodes.words.clear();
        for (String line : new String(data, magicLength, data.length - magicLength, StandardCharsets.UTF_8).split("\n")) {
            String word = line.trim();
            if (!word.isEmpty()) {
                nodes.words.add(word);
            }
        }
        return true;
    }

    /**
     * The words that text starts with, shortest first.
     */
    public ArrayList<String> prefixesOf(String text) {
        ArrayList<String> found = new ArrayList<>();
        if (text == null) {
            return found;
        }
        for (int end = 1; end <= text.length(); end++) {
            String prefix = text.substring(0, end);
            if (nodes.words.contains(prefix)) {
                found.add(prefix);
            }
        }
        return found;
    }
}

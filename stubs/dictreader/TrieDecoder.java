// Stand-in for the SMS SDK's "bsdict" dictionary reader: reads the words and finds them at the start of a text.
package dictreader;

import dictformat.TrieFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Reads a "bsdict" dictionary (see TrieFormat) and finds its words at the start of a text.
 */
public final class TrieDecoder {
    public byte[] data;
    public boolean valid;
    public boolean mapped;
    public TrieFormat.Config config;
    private final TreeSet<String> words = new TreeSet<>();

    /**
     * False when the data does not start with the magic text.
     */
    public boolean decode(byte[] bytes) {
        int magicLength = TrieFormat.Config.magicLength;
        if (bytes == null || bytes.length < magicLength
                || !TrieFormat.Config.MAGIC.equals(new String(bytes, 0, magicLength, StandardCharsets.UTF_8))) {
            return false;
        }
        data = bytes;
        words.clear();
        for (String line : new String(bytes, magicLength, bytes.length - magicLength, StandardCharsets.UTF_8).split("\n")) {
            String word = line.trim();
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return true;
    }

    /**
     * The words that text starts with, shortest first.
     */
    public ArrayList<String> query(String text) {
        ArrayList<String> found = new ArrayList<>();
        if (text == null) {
            return found;
        }
        for (int end = 1; end <= text.length(); end++) {
            String prefix = text.substring(0, end);
            if (words.contains(prefix)) {
                found.add(prefix);
            }
        }
        return found;
    }
}

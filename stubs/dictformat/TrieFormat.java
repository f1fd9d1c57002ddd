// Stand-in for the SMS SDK's "bsdict" dictionary format: one UTF-8 word a line after the magic text.
package dictformat;

/**
 * The "bsdict" dictionary file: the magic text "bsdict", then the words as UTF-8 text, one word
 * a line.
 */
public final class TrieFormat {
    private TrieFormat() {
    }

    public static final class Config {
        public static final String MAGIC = "bsdict";
        public static final int magicLength = MAGIC.length();
    }
}

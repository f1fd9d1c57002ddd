package analytics.config;

import java.util.HashMap;

/**
 * Position of each word in a fixed word list; indexOf gives -1 for a word that is not listed.
 */
public final class WordLookup {
    private final HashMap<String, Integer> positions;

    public WordLookup(String[] words) {
        positions = new HashMap<>(words.length * 2);
        for (int i = 0; i < words.length; i++) {
            if (!positions.containsKey(words[i])) {
                positions.put(words[i], i);
            }
        }
    }

    /**
     * AppHelper also uses this class as the analytics instance: an empty word list whose store
     * holds the report settings.
     */
    public ConfigStore store;

    public WordLookup() {
        this(new String[0]);
    }

    /**
     * Whether events of the type (0 operation, 1 maintenance) are recorded: only when the store
     * gives that type a collect URL.
     */
    public boolean isTypeEnabled(int type) {
        ReportConfig config = store == null ? null : store.get(type);
        return config != null && config.collectUrl != null && !config.collectUrl.isEmpty();
    }

    public int indexOf(String word) {
        Integer position = positions.get(word);
        return position == null ? -1 : position;
    }
}

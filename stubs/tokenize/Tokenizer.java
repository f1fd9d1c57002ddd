// Stand-in for the SMS SDK's dictionary-based tokenizer (its data files are absent): letter runs and single characters.
package tokenize;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Splits text for MeetingParser: a run of ASCII letters is one token, every other character is a
 * token of its own, and a space becomes the token "\u2610". wordTypes holds the type of the letter
 * runs seen so far ("a").
 */
public final class Tokenizer {
    public final HashMap<String, String> wordTypes = new HashMap<>();

    public String[] tokenize(String text) {
        ArrayList<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (isAsciiLetter(c)) {
                int start = i;
                while (i < text.length() && isAsciiLetter(text.charAt(i))) {
                    i++;
                }
                String word = text.substring(start, i);
                if (word.length() > 1) {
                    wordTypes.put(word, "a");
                }
                tokens.add(word);
                continue;
            }
            tokens.add(c == ' ' ? "\u2610" : String.valueOf(c));
            i++;
        }
        return tokens.toArray(new String[0]);
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}

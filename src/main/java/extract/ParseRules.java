package extract;

import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * MeetingParser's clean-up rules: punctuation trimmed from entity ends, and the endings that mark
 * a place or a topic.
 */
public final class ParseRules {
    public HashSet<String> punctuation;
    public Pattern placePattern;
    public Pattern topicPattern;
}

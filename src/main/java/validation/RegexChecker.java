package validation;

import app.regex.Regex;

/** The time-limited regular expressions of {@link app.regex.Regex}, under the name AppHelper uses. */
public class RegexChecker extends Regex {
    /** Whether the whole input matches regex (the expression comes first here). */
    public static boolean matches(String regex, String input) {
        return Regex.matches(input, regex);
    }
}

package textregex;

/** The time-limited regular expressions of {@link app.regex.Regex}, under the name BillRuleRecognizer uses. */
public class Regex extends app.regex.Regex {
}

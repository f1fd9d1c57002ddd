package oi;

/** The time-limited regular expressions of {@link app.regex.Regex}, under the name ExtractionRules uses. */
public class TimeoutConfig extends app.regex.Regex {
}

package app.config;

/** The time-limited regular expressions of {@link app.regex.Regex}, under the name TedSdk uses. */
public class TimeoutConfig extends app.regex.Regex {
}

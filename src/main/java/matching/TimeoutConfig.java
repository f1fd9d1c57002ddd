package matching;

/** The time-limited regular expressions of {@link app.regex.Regex}, under the name JudgeRules uses. */
public class TimeoutConfig extends app.regex.Regex {
}

package regex;

/**
 * The time-limited regular expressions of {@link app.regex.Regex}, under the name the SMS rule
 * engine (Rule, DataPlanParser, TrafficRuleChecker, MonthlyFeeRule) uses.
 */
public class TimeoutConfig extends app.regex.Regex {
}

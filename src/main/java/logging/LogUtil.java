package logging;

/**
 * The LogHelper calls under the name the rule config loader uses.
 */
public class LogUtil extends LogHelper {
}

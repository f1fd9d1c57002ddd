package logging;

/**
 * The LogHelper calls under the name the countdown sheet uses.
 */
public class LogAppender extends LogHelper {
}

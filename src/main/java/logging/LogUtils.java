package logging;

/**
 * The LogHelper calls under the name the preferences and speech agent use.
 */
public class LogUtils extends LogHelper {
}

package log;

/**
 * The LogHelper calls under the name the vision kit's image and plugin helpers use.
 */
public class Log2 extends logging.LogHelper {
}

package log;

/**
 * The logging.Logger2 calls under the name the retry strategy uses.
 */
public class Logger2 extends logging.Logger2 {
}

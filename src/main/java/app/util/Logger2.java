package app.util;

/**
 * The logging.Logger2 calls under the name the GRS config uses.
 */
public class Logger2 extends logging.Logger2 {
}

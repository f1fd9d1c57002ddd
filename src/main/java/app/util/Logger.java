package app.util;

/**
 * The logging.Logger2 calls under the name the GRS config uses.
 */
public class Logger extends logging.Logger2 {
}

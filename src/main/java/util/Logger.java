package util;

/**
 * The Logger2 calls under the name the report manager uses.
 */
public class Logger extends logging.Logger2 {
}

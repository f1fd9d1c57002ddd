package app.config;

/**
 * The logging.LogConfig level under the name the safe callback reads.
 */
public class LogConfig extends logging.LogConfig {
}

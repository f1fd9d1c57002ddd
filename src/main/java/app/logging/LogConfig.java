package app.logging;

/**
 * The logging.LogConfig levels under the name the update and brain helpers read.
 */
public class LogConfig extends logging.LogConfig {
}

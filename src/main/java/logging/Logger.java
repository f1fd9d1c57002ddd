package logging;

/**
 * The LogHelper calls under the name the pre-connect and voice-service clients use.
 */
public class Logger extends LogHelper {
}

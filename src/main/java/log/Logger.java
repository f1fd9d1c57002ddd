package log;

/**
 * The logging.Logger2 calls under the name the report kit and the DNS logger use; an instance
 * made for a module prints through its DevLogger.
 */
public class Logger extends logging.Logger2 {
    public Logger(String module) {
        super(module);
    }
}

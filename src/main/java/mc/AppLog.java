package mc;

/**
 * The log.AppLog calls under the name the vision kit's pre-load code data use.
 */
public class AppLog extends log.AppLog {
}

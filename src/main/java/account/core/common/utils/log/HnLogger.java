package account.core.common.utils.log;

/**
 * The LogHelper calls under the name the analytics reporters use.
 */
public class HnLogger extends logging.LogHelper {
}

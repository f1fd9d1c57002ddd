package honor.sdk.common.support.log;

/**
 * The LogHelper calls under the name the account use cases use.
 */
public class LogX extends logging.LogHelper {
}

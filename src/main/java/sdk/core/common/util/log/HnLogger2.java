package sdk.core.common.util.log;

/**
 * The LogHelper calls under the name the sign-in task and its callbacks use.
 */
public class HnLogger2 extends logging.LogHelper {
}

package hnlog;

/**
 * The LogHelper calls under the name the build-version and GRS helpers use.
 */
public class HnLogger extends logging.LogHelper {
}

package qf;

/** The SMS parsing SDK's settings ({@link config.BuildInfo}) under the name this package's callers import. */
public class BuildInfo extends config.BuildInfo {
}

package app.build;

/**
 * The SMS parsing SDK's settings ({@link config.BuildInfo}) as TedSdk, the update manifest and the
 * task callbacks read them; name and tag are the SDK's log tag.
 */
public class BuildInfo extends config.BuildInfo {
    public static final String name = TAG;
    public static final String tag = TAG;
}

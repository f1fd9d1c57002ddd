package config;

/**
 * Whether the SDK's config loading (the update module) has been started in this process.
 */
public final class ConfigState {
    public static boolean started;

    private ConfigState() {
    }
}

package app.config;

/**
 * Settings of the SMS recognition model; TedSdk.init sets the recognition timeout.
 */
public final class ModelConfig {
    public static int timeout;

    private ModelConfig() {
    }
}

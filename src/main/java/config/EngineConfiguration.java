package config;

import com.hihonor.zalmeren.vision.visionkit.common.EngineConfig;

/**
 * Start options of the layout analysis engine client: the vision kit's engine config with its
 * defaults, built through Builder as the clients expect.
 */
public class EngineConfiguration extends EngineConfig {
    protected EngineConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends EngineConfig.Builder<Builder> {
        public EngineConfiguration build() {
            return new EngineConfiguration(this);
        }
    }
}

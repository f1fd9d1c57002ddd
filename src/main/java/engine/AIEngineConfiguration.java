package engine;

import config.EngineConfiguration;

/** Start options of the layout analysis engine ({@link EngineConfiguration}) as the OCR event builds them. */
public class AIEngineConfiguration extends EngineConfiguration {
    protected AIEngineConfiguration(Builder builder) {
        super(builder);
    }

    public static class Builder extends EngineConfiguration.Builder {
        @Override
        public AIEngineConfiguration build() {
            return new AIEngineConfiguration(this);
        }
    }
}

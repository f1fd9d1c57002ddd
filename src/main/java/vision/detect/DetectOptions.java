/*
 * Detection settings built through a Builder. The constructor copies the builder's detect type and
 * language, and toBundle adds them to the base bundle together with fixed values for the other
 * detection keys.
 */
package vision.detect;

import android.os.Bundle;

import com.hihonor.zalmeren.vision.visionkit.common.EngineConfig;

public class DetectOptions
        extends EngineConfig {
    private int detectType;
    private int language;

    public DetectOptions(Builder builder) {
        super(builder);
        // These defaults are overwritten at once by the builder's values.
        this.detectType = 196609;
        this.language = 0;

        this.detectType = builder.detectType;
        this.language = builder.language;
    }

    @Override
    public final Bundle toBundle()
    {
        Bundle bundle = super.toBundle();
        // No region of interest is sent, and level, mode and the remaining flags are fixed at 0.
        bundle.putParcelable("roi", null);
        bundle.putInt("level", 0);
        bundle.putInt("detect_type", this.detectType);
        bundle.putInt("language", this.language);
        bundle.putInt("detect_mode", 0);
        bundle.putInt("curve_support", 0);
        bundle.putInt("vision_tracker_ocr_tracking_flag", 0);
        bundle.putInt("detect_end_cloud_mode", 0);
        return bundle;
    }

    public final int getDetectType()
    {
        return this.detectType;
    }

    public final int getLanguage()
    {
        return this.language;
    }

    public static final class Builder
            extends EngineConfig.Builder<DetectOptions.Builder>
    {
        /**
         * These defaults apply unless setTrackingDetectType or enableLanguage is called; both
         * setters return nothing, so they cannot be chained.
         */
        private int detectType = 196609;


        private int language = 0;

        public final void setTrackingDetectType()
        {
            this.detectType = 196611;
        }

        public final void enableLanguage() {
            this.language = 1;
        }
    }
}

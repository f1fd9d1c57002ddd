package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan;

import com.hihonor.aipluginengine.vision.common.Ability;
import com.hihonor.aipluginengine.vision.common.FeatureAbility;

/**
 * The type Code scan ability.
 *
 */
public class CodeScanAbility implements Ability {
    /**
     * it's CodeScanEngineFeature by or expression, -1 if the query failed.
     */
    private final int mFeatures;

    /**
     * Engine version reported by getEngineVersion; it is an empty string when the ability was
     * built without engine info.
     */
    private final String engineVersion;
    @Override
    public FeatureAbility getStatus(int feature) {
        // The -1 check must stay ahead of the mask test: -1 has every bit set, so the mask test
        // would report SUPPORT for any feature.
        if (mFeatures == -1) {
            return FeatureAbility.QUERY_ABILITY_FAILED;
        }
        // Every bit of the requested feature must be set. For example, with mFeatures 2, feature 2
        // gives SUPPORT and feature 3 gives UN_SUPPORT. Feature 0 always gives SUPPORT.
        return (mFeatures & feature) == feature ? FeatureAbility.SUPPORT : FeatureAbility.UN_SUPPORT;
    }

    /**
     * Instantiates a new Code scan ability.
     *
     * @param features the feature
     * @param engineVersion  engine version
     */
    public CodeScanAbility(int features, String engineVersion) {
        mFeatures = features;
        this.engineVersion = engineVersion;
    }

    /**
     * Gets the features.
     *
     * @return features, CodeScanEngineFeature by or expression
     */

    public int getFeatures() {
        return mFeatures;
    }

    @Override
    public String getEngineVersion() {
        return engineVersion;
    }
}

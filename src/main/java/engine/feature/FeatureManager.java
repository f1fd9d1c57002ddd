package engine.feature;

import android.content.Context;

import com.hihonor.calendar.common.sdk.feature.IFeature;

/**
 * Base for loading and releasing IFeature instances by key string.
 */
public abstract class FeatureManager{
    private final Context mHostContext;
    public FeatureManager(Context context){
        this.mHostContext = context;
    }

    public abstract IFeature loadFeature(String featureKey);

    public abstract int releaseFeature(IFeature feature);
}

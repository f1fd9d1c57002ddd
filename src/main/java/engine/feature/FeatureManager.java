package engine.feature;

import android.content.Context;

/**
 * Base for loading and releasing CalendarFeature instances by key string.
 */
public abstract class FeatureManager{
    private final Context mHostContext;
    public FeatureManager(Context context){
        this.mHostContext = context;
    }

    public abstract CalendarFeature loadFeature(String featureKey);

    public abstract int releaseFeature(CalendarFeature feature);
}

// Stand-in for the vendor framework's activity extension (ROM extension API, served by no
// registry): scene transitions are the platform's shared-element transitions.
package com.hihonor.android.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

public final class ActivityEx {
    private ActivityEx() {
    }

    @SafeVarargs
    public static ActivityOptions makeHnSceneTransitionAnimation(Activity activity, int type, boolean reverse,
            Pair<View, String>... sharedElements) {
        return ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements);
    }

    public static void notifyRemoteAnimationStarted(Activity activity, Bundle bundle) {
    }
}

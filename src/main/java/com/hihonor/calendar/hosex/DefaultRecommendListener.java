/*
 * Takes no action on a loaded recommendation; ChildModeObserver passes it when re-reading the
 * mode.
 */
package com.hihonor.calendar.hosex;

import com.hihonor.osoperationsdk.info.RecommendResult;

public final class DefaultRecommendListener implements HosexHelper.RecommendListener {
    @Override
    public final void onRecommendLoaded(RecommendResult recommendResult) {
        int i = ChildModeObserver.DEFAULT_MODE;
    }
}

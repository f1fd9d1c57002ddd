/*
 * Finds the view hosting an ad: for ad type 4 the root of the given view's hierarchy, for other
 * types the nearest BaseAdView found by walking up parents starting from the given view itself.
 */
package com.hihonor.adsdk.base.util;

import android.view.View;
import android.view.ViewParent;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.adsdk.common.log.AdLogger;

public class ViewUtil {
    private static final String TAG = "ViewUtil";

    public static View findAdView(View view, BaseAd baseAd) {
        if (baseAd == null) {
            AdLogger.w("ViewUtil", "baseAd is null");
            return null;
        }
        if (baseAd.getAdType() == 4)
            return findRewardRootView(view);
        while (view != null) {
            AdLogger.d("ViewUtil", (Object) ("current view is " + view.toString()));
            if (view instanceof BaseAdView)
                return view;
            ViewParent parent = view.getParent();
            // The walk ends with null when a parent is not a View, as at the top of a window, so a
            // chain without any BaseAdView gives null.
            if (!(parent instanceof View))
                return null;
            view = (View)parent;
        }
        return null;
    }

    private static View findRewardRootView(View targetView) {
        AdLogger.d("ViewUtil", (Object) ("reward targetView is " + targetView));
        // getRootView returns the view itself when it has no parent.
        return (targetView != null) ? targetView.getRootView() : null;
    }
}

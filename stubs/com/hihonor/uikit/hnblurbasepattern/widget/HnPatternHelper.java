// Stand-in for the UI kit's blur pattern helper (vendor SDK, served by no registry). The blur
// pattern stand-in draws no blur, so a scrolling view has nothing to feed it.
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;

public final class HnPatternHelper {
    private HnPatternHelper() {
    }

    /** Ties the blur under the bars to the scroll position of scrollView; without blur, nothing. */
    public static void bindScrollView(View scrollView, HnBlurBasePattern pattern) {
    }
}

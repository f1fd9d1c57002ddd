// Stand-in for the UI kit's smooth-corner switch (vendor SDK, served by no registry): plain
// corners are drawn either way.
package com.hihonor.uikit.hncurvatureround.widget;

import android.view.View;

public final class HnCurvatureRoundUtils {
    private HnCurvatureRoundUtils() {
    }

    public static void setG2Enable(View view, boolean enable) {
    }
}

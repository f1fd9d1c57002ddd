// Stand-in for the vendor framework's immersive colour helpers (ROM extension API, served by no
// registry): the primary colour is the theme's colorPrimary; a light colour wants dark foreground
// (style 0), a dark colour light foreground (style 1).
package com.hihonor.android.immersion;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public final class ImmersionStyle {
    private ImmersionStyle() {
    }

    public static int getPrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return Color.WHITE;
    }

    public static int getSuggestionForgroundColorStyle(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? 0 : 1;
    }
}

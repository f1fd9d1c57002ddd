// Stand-in for the UI kit resource helpers (vendor SDK, served by no registry).
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    /**
     * Applies the widget's default theme unless the caller gave a style attribute of its own.
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (defStyleAttr != 0 || themeResId == 0) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }

    /** The boxed integer, as given. */
    public static Object fromInteger(Integer value) {
        return value;
    }
}

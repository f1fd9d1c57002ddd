// Stand-in for the vendor framework's popup window (ROM extension API, served by no registry): the
// platform PopupWindow.
package com.hihonor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    private boolean blurEnabled;

    public HwPopupWindow() {
        super();
    }

    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public HwPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /** Blur behind the popup; a plain popup draws none. */
    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }
}

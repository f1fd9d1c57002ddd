// Stand-in for the vendor framework toolbar (ROM extension API, served by no registry): a plain
// Toolbar; its start and end icons are laid out by ActionBarEx.
package com.hihonor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        ActionBarEx.setStartIcon(null, this, visible, icon, listener);
    }

    public void setEndIcon(boolean visible, Drawable icon, View.OnClickListener listener) {
        ActionBarEx.setEndIcon(null, this, visible, icon, listener);
    }
}

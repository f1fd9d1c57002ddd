// Stand-in for the UI kit column linear layout (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int columnType;

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }
}

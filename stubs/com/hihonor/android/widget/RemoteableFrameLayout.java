// Stand-in for the vendor framework frame layout usable in remote views (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RemoteableFrameLayout extends FrameLayout {
    public RemoteableFrameLayout(Context context) {
        super(context);
    }

    public RemoteableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

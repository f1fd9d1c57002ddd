// Stand-in for the vendor framework relative layout usable in remote views (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RemoteableRelativeLayout extends RelativeLayout {
    public RemoteableRelativeLayout(Context context) {
        super(context);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

// Stand-in for the UI kit phone list card layout (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

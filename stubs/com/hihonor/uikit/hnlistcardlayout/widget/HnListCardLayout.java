// Stand-in for the UI kit list card layout (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnListCardLayout extends LinearLayout {
    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int cardType;

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}

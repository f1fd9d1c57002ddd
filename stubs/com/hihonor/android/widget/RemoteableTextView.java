// Stand-in for the vendor framework text view usable in remote views (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RemoteableTextView extends TextView {
    public RemoteableTextView(Context context) {
        super(context);
    }

    public RemoteableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RemoteableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

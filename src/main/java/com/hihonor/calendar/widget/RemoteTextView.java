package com.hihonor.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.hihonor.android.widget.RemoteableTextView;

/** The card text view usable in remote views: the framework's {@link RemoteableTextView}. */
@RemoteViews.RemoteView
public class RemoteTextView extends RemoteableTextView {
    public RemoteTextView(Context context) {
        super(context);
    }

    public RemoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

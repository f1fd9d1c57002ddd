// Stand-in for the UI kit lock-screen text layout (vendor SDK, served by no registry): a vertical layout that shows a
// title line above a content line. Its static helpers set them through remote views, as a widget does.
package com.hihonor.uikit.hnlockscreenwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

@RemoteViews.RemoteView
public class HnPlainTextLayout extends LinearLayout {
    private final TextView titleView;

    private final TextView contentView;

    public HnPlainTextLayout(Context context) {
        this(context, null);
    }

    public HnPlainTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(16);
        contentView = new TextView(context);
        contentView.setTextColor(0xFFFFFFFF);
        contentView.setTextSize(14);
        addView(titleView);
        addView(contentView);
    }

    public static void setTitle1(RemoteViews remoteViews, int viewId, CharSequence title) {
        if (remoteViews != null) {
            remoteViews.setCharSequence(viewId, "setTitle1", title);
        }
    }

    public static void setContent1(RemoteViews remoteViews, int viewId, CharSequence content) {
        if (remoteViews != null) {
            remoteViews.setCharSequence(viewId, "setContent1", content);
        }
    }

    @RemotableViewMethod
    public void setTitle1(CharSequence title) {
        titleView.setText(title);
    }

    @RemotableViewMethod
    public void setContent1(CharSequence content) {
        contentView.setText(content);
    }
}

// Stand-in for the UI kit lock-screen entry view (vendor SDK, served by no registry): an icon with its title under it.
// Its static helpers set them through remote views, as a widget does.
package com.hihonor.uikit.hnlockscreenwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

@RemoteViews.RemoteView
public class HnEntryView extends LinearLayout {
    private final ImageView iconView;

    private final TextView titleView;

    public HnEntryView(Context context) {
        this(context, null);
    }

    public HnEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(12);
        addView(iconView, new LayoutParams(size, size));
        addView(titleView);
    }

    public static void setIconDrawable(RemoteViews remoteViews, int viewId, int drawableResId) {
        if (remoteViews != null) {
            remoteViews.setInt(viewId, "setIconResource", drawableResId);
        }
    }

    public static void setTitle(RemoteViews remoteViews, int viewId, CharSequence title) {
        if (remoteViews != null) {
            remoteViews.setCharSequence(viewId, "setTitle", title);
        }
    }

    @RemotableViewMethod
    public void setIconResource(int drawableResId) {
        iconView.setImageResource(drawableResId);
    }

    @RemotableViewMethod
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}

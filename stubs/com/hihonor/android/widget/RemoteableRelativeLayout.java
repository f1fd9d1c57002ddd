// Stand-in for the vendor framework relative layout usable in remote views (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.widget.RelativeLayout;

@RemoteViews.RemoteView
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

    /** The vendor's remote-views entry point: a widget host hands the bundle to onCallRemoteable. */
    @RemotableViewMethod
    public void callRemoteableMethod(Bundle bundle) {
        onCallRemoteable(bundle);
    }

    /** Applies a call made through remote views; a plain view takes none. */
    protected void onCallRemoteable(Bundle bundle) {
    }
}

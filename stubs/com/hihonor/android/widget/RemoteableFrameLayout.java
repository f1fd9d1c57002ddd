// Stand-in for the vendor framework frame layout usable in remote views (vendor SDK, served by no registry): a plain view.
package com.hihonor.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.widget.FrameLayout;

@RemoteViews.RemoteView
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

    /** The vendor's remote-views entry point: a widget host hands the bundle to onCallRemoteable. */
    @RemotableViewMethod
    public void callRemoteableMethod(Bundle bundle) {
        onCallRemoteable(bundle);
    }

    /** Applies a call made through remote views; a plain view takes none. */
    protected void onCallRemoteable(Bundle bundle) {
    }
}

// Stand-in for the vendor framework's view usable in remote views (ROM extension API, served by
// no registry): a plain View.
package com.hihonor.android.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;
import android.view.View;

@RemoteViews.RemoteView
public class RemoteableView extends View {
    public RemoteableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies a call made through remote views; a plain view takes none. */
    protected void onCallRemoteable(Bundle bundle) {
    }

    /** The vendor's remote-views entry point: a widget host hands the bundle to onCallRemoteable. */
    @RemotableViewMethod
    public void callRemoteableMethod(Bundle bundle) {
        onCallRemoteable(bundle);
    }
}

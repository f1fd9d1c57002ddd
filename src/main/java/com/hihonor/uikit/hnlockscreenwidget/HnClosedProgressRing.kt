package com.hihonor.uikit.hnlockscreenwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViews.RemoteView

/**
 * HnClosedProgressRing provides whole circle progress ring in lock-screen widget
 */
@RemoteView
class HnClosedProgressRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    companion object {
        /**
         * set the ring progress
         *
         * @param remoteViews the RemoteViews that contains HnClosedProgressRing
         * @param viewId the view id of HnClosedProgressRing in RemoteViews
         * @param progress the progress to set
         */
        @JvmStatic
        fun setProgress(remoteViews: RemoteViews, viewId: Int, progress: Float) {
            // The name must match a float setter marked @RemotableViewMethod on the view. It is
            // invoked when the RemoteViews is applied, so a mismatch fails then and not here.
            remoteViews.setFloat(viewId, "setProgress", progress)
        }
    }
}

package com.hihonor.uikit.hnlockscreenwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViews.RemoteView

/**
 * HnOpenedProgressRing provides progress ring in lock-screen widget
 */
@RemoteView
class HnOpenedProgressRing @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "HnOpenedProgressRing"

        /**
         * set progress for HnOpenedProgressRing
         *
         * @param remoteViews  The RemoteViews that contains HnOpenedProgressRing
         * @param viewId       The view id of HnOpenedProgressRing in RemoteViews
         * @param progress     progress to set
         */
        @JvmStatic
        fun setProgress(remoteViews: RemoteViews, viewId: Int, progress: Float) {
            // Deferred call. The view's float setter named "setProgress" runs when the RemoteViews
            // is applied.
            remoteViews.setFloat(viewId, "setProgress", progress)
        }

        /**
         * Set center text for progress ring
         *
         * @param remoteViews  The RemoteViews that contains HnOpenedProgressRing
         * @param viewId       The view id of HnOpenedProgressRing in RemoteViews
         * @param progressText The progress text to set
         */
        @JvmStatic
        fun setProgressText(remoteViews: RemoteViews, viewId: Int, progressText: String) {
            // setString needs a setter taking String. A setter taking CharSequence would need
            // setCharSequence instead.
            remoteViews.setString(viewId, "setProgressText", progressText)
        }

        /**
         * Set unit text for progress.
         *
         * @param remoteViews  The RemoteViews that contains HnOpenedProgressRing
         * @param viewId       The view id of HnOpenedProgressRing in RemoteViews
         * @param progressUnit The unit text you want to set
         */
        @JvmStatic
        fun setProgressTextUnit(remoteViews: RemoteViews, viewId: Int, progressUnit: String) {
            // Like the progress text, this is only recorded here and reaches the view when the
            // RemoteViews is applied.
            remoteViews.setString(viewId, "setProgressTextUnit", progressUnit)
        }
    }
}

package com.hihonor.uikit.hnlockscreenwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.RemoteViews.RemoteView
import com.hihonor.uikit.hnlogger.widget.HnLogger

/**
 * HnPointerProgressRing is a pointer progress ring that provides more flexible
 * setters in lock-screen widget
 */
@RemoteView
class HnPointerProgressRing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    companion object {
        private const val TAG = "HnPointerProgressRing"

        /**
         * Set progress of HnPointerProgressRing
         *
         * @param remoteViews the RemoteViews that contains HnPointerProgressRing
         * @param viewId      the view id of HnPointerProgressRing in RemoteViews
         * @param progress    The progress value to set
         */
        fun setProgress(remoteViews: RemoteViews, viewId: Int, progress: Float) {
            // The float goes to the view's "setProgress" when the RemoteViews is applied. Its
            // relation to the range below is left to the view.
            remoteViews.setFloat(viewId, "setProgress", progress)
        }

        /**
         * Set progress text of HnPointerProgressRing.
         *
         * @param remoteViews the RemoteViews that contains HnPointerProgressRing
         * @param viewId      the view id of HnPointerProgressRing in RemoteViews
         * @param progressText the progress text to set
         */
        fun setProgressText(remoteViews: RemoteViews, viewId: Int, progressText: String) {
            remoteViews.setString(viewId, "setProgressText", progressText)
        }

        /**
         * Set unit text for progress
         *
         * @param remoteViews the RemoteViews that contains HnPointerProgressRing
         * @param viewId      the view id of HnPointerProgressRing in RemoteViews
         * @param unit        the unit text you want to set
         */
        fun setProgressTextUnit(remoteViews: RemoteViews, viewId: Int, unit: String) {
            remoteViews.setString(viewId, "setProgressTextUnit", unit)
        }

        /**
         * Set progress range of HnPointerProgressRing
         *
         * @param remoteViews the RemoteViews that contains HnPointerProgressRing
         * @param viewId      the view id of HnPointerProgressRing in RemoteViews
         * @param minProgress the minimum progress to set
         * @param maxProgress the maximum progress to set
         */
        fun setPointerProgressRange(
            remoteViews: RemoteViews?,
            viewId: Int,
            minProgress: Int,
            maxProgress: Int
        ) {
            // A null RemoteViews is logged and ignored rather than throwing.
            if (remoteViews == null) {
                HnLogger.warning(TAG, "setIconDrawable, remoteView is null!")
                return
            }
            // Both actions are queued in this order, so the view receives the minimum before the
            // maximum when applied.
            remoteViews.setInt(viewId, "setMinProgress", minProgress)
            remoteViews.setInt(viewId, "setMaxProgress", maxProgress)
        }

        /**
         * Set bottom text of HnPointerProgressRing
         *
         * @param remoteViews The RemoteViews that contains HnPointerProgressRing
         * @param viewId      The view id of HnPointerProgressRing in RemoteViews
         * @param bottomText  The bottom text you want to set
         */
        fun setPointerBottomText(
            remoteViews: RemoteViews?, viewId: Int,
            bottomText: String
        ) {
            // Same null handling as the range setter: log and return.
            if (remoteViews == null) {
                HnLogger.warning(TAG, "setIconDrawable, remoteView is null!")
                return
            }
            // Needs a String-typed "setBottomText" setter on the view, applied together with the
            // other queued actions.
            remoteViews.setString(viewId, "setBottomText", bottomText)
        }
    }
}

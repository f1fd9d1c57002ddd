/*
 * Tracks whether the soft keyboard is shown for an Activity window, and clears focus from the
 * given edit texts when the keyboard closes. registerWindowInsetsListener records the window's
 * visible height in a posted task and installs an insets listener on the decor view. Each insets
 * pass works out an effective keyboard height. When the insets say the keyboard is visible but
 * give a zero bottom inset, it uses how much the visible frame shrank instead. The last visibility
 * and height carry over between passes through Ref holders captured by the listener.
 */
package com.hihonor.uikit.hwtimepicker.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.hihonor.uikit.hnlogger.widget.HnLogger
import kotlin.jvm.internal.Ref

class ImeHelper(
    context: Context
) {

    companion object {
        private const val TAG = "HwTimePickerImeHelper"

        private fun captureBaselineHeight(
            view: View,
            visibleFrame: Rect,
            baselineHeight: Ref.IntRef
        ) {
            view.getWindowVisibleDisplayFrame(visibleFrame)
            baselineHeight.element = visibleFrame.height()
        }

        private fun updateFocusState(
            lastImeVisible: Ref.BooleanRef,
            lastKeyboardHeight: Ref.IntRef,
            inputTimerEditTexts: Array<out EditText>,
            imeHelper: ImeHelper,
            imeVisible: Boolean,
            currentKeyboardHeight: Int
        ) {
            // Nothing happens unless visibility or height changed, so repeated identical passes
            // leave isPopup and focus alone. Focus is cleared only when the keyboard goes from
            // visible to hidden.
            if (imeVisible != lastImeVisible.element ||
                (currentKeyboardHeight != lastKeyboardHeight.element)) {
                if (lastImeVisible.element && !imeVisible) {
                    HnLogger.debug(TAG, "clearFocus")
                    inputTimerEditTexts.forEach { it.clearFocus() }
                }
                lastImeVisible.element = imeVisible
                lastKeyboardHeight.element = currentKeyboardHeight
                imeHelper.isPopup = imeVisible
            }
        }

        private fun onWindowInsetsApplied(
            view: View,
            insets: WindowInsetsCompat,
            visibleFrame: Rect,
            baselineHeight: Ref.IntRef,
            thresholdDp: Int,
            lastImeVisible: Ref.BooleanRef,
            lastKeyboardHeight: Ref.IntRef,
            inputTimerEditTexts: Array<out EditText>,
            imeHelper: ImeHelper
        ): WindowInsetsCompat {
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val heightFromWindowInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

            val effectiveKeyboardHeight = run {
                if (imeVisible && heightFromWindowInsets == 0) {
                    view.getWindowVisibleDisplayFrame(visibleFrame)
                    val currentHeight = visibleFrame.height()
                    HnLogger.info(
                        TAG,
                        "setOnApplyWindowInsetsListener baselineHeight=${baselineHeight.element}, currentHeight=$currentHeight"
                    )
                    val calculatedKeyboardHeight =
                        (baselineHeight.element - currentHeight).coerceAtLeast(0)
                    // Converts dp to pixels with rounding: 48 dp at density 3.0 gives 144.5, which
                    // truncates to 144.
                    val heightThresholdPx = (thresholdDp * view.resources.displayMetrics.density + 0.5f).toInt()
                    HnLogger.debug(
                        TAG,
                        "setOnApplyWindowInsetsListener diff=$calculatedKeyboardHeight, heightThresholdPx=$heightThresholdPx"
                    )

                    // Small shrinks are ignored. With a baseline of 2400 and a current height of
                    // 1500, the 900 px result is used, but a 100 px shrink keeps the zero insets
                    // value.
                    if (calculatedKeyboardHeight <= heightThresholdPx) {
                        heightFromWindowInsets
                    } else {
                        calculatedKeyboardHeight
                    }
                } else {
                    heightFromWindowInsets
                }
            }

            updateFocusState(
                lastImeVisible,
                lastKeyboardHeight,
                inputTimerEditTexts,
                imeHelper,
                imeVisible,
                effectiveKeyboardHeight
            )
            // The insets are returned without being consumed.
            return insets
        }
    }

    var isPopup = false

    var context: Context = context

    @Suppress("LongMethod")
    fun registerWindowInsetsListener(vararg editTexts: EditText) {
        val context = context
        val activity: Activity? = (context as? Activity?)
        // Only an Activity context has a window; any other context registers nothing.
        val window = activity?.window ?: return
        val decorView = window.decorView ?: return

        var lastImeVisible = Ref.BooleanRef()
        var lastKeyboardHeight = Ref.IntRef()
        val visibleFrame = Rect()
        val baselineHeight = Ref.IntRef()
        decorView.post { captureBaselineHeight(decorView, visibleFrame, baselineHeight) }

        // Replaces any insets listener already set on the decor view.
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
            onWindowInsetsApplied(
                view,
                insets,
                visibleFrame,
                baselineHeight,
                48, // 阈值：48dp
                lastImeVisible,
                lastKeyboardHeight,
                editTexts,
                this
            )
        }
    }
}

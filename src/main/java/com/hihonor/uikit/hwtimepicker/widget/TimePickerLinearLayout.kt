/*
 * A LinearLayout that, when an InputTimerEditText inside it already has focus, reports that no
 * descendant took focus instead of running the normal search that could move focus elsewhere.
 */
package com.hihonor.uikit.hwtimepicker.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.LinearLayout

class TimePickerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (findFocus() is InputTimerEditText) {
            // 已经有焦点的是 InputTimerEditText，直接返回 false
            return false
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }
}

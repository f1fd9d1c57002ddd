/*
 * An EditText that keeps the cursor at the end of its text and turns off selection menus, action
 * modes, context menu actions and suggestions. On API 35 and later, it also calls
 * setLocalePreferredLineHeightForMinimumUsed(false) on TextView by reflection when constructed.
 */
package com.hihonor.uikit.hwtimepicker.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.ContextMenu
import android.view.MotionEvent
import android.widget.TextView
import com.hihonor.uikit.hnlogger.widget.HnLogger
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil
import com.hihonor.uikit.hwedittext.widget.HwEditText

/**
 * InputTimerEditText是一个支持时间输入的EditText
 *
 */
class InputTimerEditText : HwEditText {
    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 指定默认的样式
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    constructor(context: Context) : super(context)

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val length = text?.length ?: 0
        // Any other selection collapses to the end. The callback this triggers has both ends at
        // the length, so it does not repeat.
        if (selStart != length || selEnd != length) {
            setSelection(length)
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Reports every menu item as handled without calling super, so cut, copy and paste do
        // nothing.
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu) {
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val len: Int = getText()?.length ?: 0
            // Moves the cursor to the end when a touch is released, before the superclass handles
            // the event.
            setSelection(len)
        }
        return super.onTouchEvent(event)
    }

    override fun startActionMode(callback: ActionMode.Callback): ActionMode? {
        return null
    }

    override fun isSuggestionsEnabled(): Boolean {
        return false
    }

    companion object {
        /**
         * 指定InputTimerEditText的tag
         */
        const val TAG: String = "InputTimerEditText"
    }

    /**
     * Runs in each constructor, after the superclass constructor.
     */
    init {
        if (Build.VERSION.SDK_INT >= 35) {
            HnLogger.debug(TAG, "setLocalePreferredLineHeightForMinimumUsed to false")
            HwReflectUtil.callMethod(this,
                "setLocalePreferredLineHeightForMinimumUsed",
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!),
                arrayOf<Any>(false),
                TextView::class.java)
        }
    }
}

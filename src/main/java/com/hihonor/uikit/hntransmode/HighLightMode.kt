package com.hihonor.uikit.hntransmode

/**
 * 高亮描边类型枚举
 *
 */
object HighLightMode {
    // none
    const val HIGHLIGHT_MODE_NONE = 0   // None

    // 线性描边
    const val HIGHLIGHT_MODE_LINE = 1

    // 旋转描边
    const val HIGHLIGHT_MODE_ROTATE = 2
}

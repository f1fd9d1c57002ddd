package com.hihonor.calendar.account;

import com.hihonor.calendar.R;

/**
 * 根据不同的背景色设置不同的文字颜色，或者不同文字颜色设置不同的背景色
 *
 */
public final class AccountColorStyle {
    // 背景色
    private final int bgColor;

    // 文字色
    private final int textColor;

    /**
     * 构造函数
     *
     * @param bgColor 背景色
     * @param textColor 文字色
     */
    public AccountColorStyle(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    /**
     * 获取背景色
     *
     * @param state 状态，等于 3 时返回对话框背景色，等于 2 时返回文字色
     * @return 背景色
     */
    public int getBgColorRes(int state) {
        // State 3 ignores both stored colors and always gives the dialog background.
        if (state == 3) {
            return R.color.magic_dialog_bg;
        }
        // State 2 swaps the pair: this returns the text color, and getTextColorRes returns the
        // background.
        return state == 2 ? this.textColor : this.bgColor;
    }

    /**
     * 获取文字色
     *
     * @param state 如果该参数等于 2，返回背景色
     * @return text 色
     */
    public int getTextColorRes(int state) {
        return state == 2 ? this.bgColor : this.textColor;
    }

    @Override
    public String toString() {
        // Each color is resolved through the app context; a failed lookup prints "[color error]".
        return "AccountColorStyle{ " + "bgColor " + AccountColorUtils.toHexString(this.bgColor) + " textColor" + AccountColorUtils.toHexString(this.textColor) + "}";
    }
}

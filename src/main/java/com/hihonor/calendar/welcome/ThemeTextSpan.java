/*
 * Base link span that draws text in the theme text color, with no underline and a medium typeface.
 * Its onClick does nothing, so subclasses supply the action.
 */
package com.hihonor.calendar.welcome;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.R;

/**
 * 自定义协议跳转span
 *
 */
public class ThemeTextSpan extends ClickableSpan {
    /**
     * context变量
     */
    Context mContext;
    /**
     * 构造方法
     *
     * @param context 传入context来设置扩展属性
     */
    protected ThemeTextSpan(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The super call sets the default link color and underline first, and the lines below then
        // override both.
        super.updateDrawState(ds);
        ds.setColor(mContext.getResources().getColor(
                R.color.magic_theme_text_color, mContext.getTheme()));
        ds.setUnderlineText(false);
        ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
    }
}

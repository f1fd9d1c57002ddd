/*
 * Text view whose two shorter constructors chain into the three-argument one, which applies the
 * typeface once the superclass is built, so each construction path runs the font lookup. Only the
 * file's existence is checked, and Typeface.DEFAULT stays in place when the file is absent.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.File;

/**
 * Text view that uses the system digit font when it is present.
 */
public class HonorDigitTextView extends HwTextView {

    public HonorDigitTextView(Context context) {
        this(context, null);
    }

    public HonorDigitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HonorDigitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypefaceForDigit();
    }

    private void setTypefaceForDigit() {
        Typeface typeface = Typeface.DEFAULT;
        File file = new File("/system/fonts/Honor-digit-Regular.otf");
        if (file.exists()) {
            typeface = Typeface.createFromFile(file);
        }

        setTypeface(typeface);
    }
}

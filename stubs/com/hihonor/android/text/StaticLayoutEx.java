// Stand-in for the vendor framework's static layout factory (ROM extension API, served by no
// registry): the platform StaticLayout builder.
package com.hihonor.android.text;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public final class StaticLayoutEx {
    private StaticLayoutEx() {
    }

    public static StaticLayout getStaticLayout(CharSequence source, int start, int end, TextPaint paint,
            int width, Layout.Alignment align, TextDirectionHeuristic textDir, float spacingMult,
            float spacingAdd, boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth,
            int maxLines) {
        return StaticLayout.Builder.obtain(source, start, end, paint, Math.max(width, 0))
                .setAlignment(align)
                .setTextDirection(textDir)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .setEllipsize(ellipsize)
                .setEllipsizedWidth(ellipsizedWidth)
                .setMaxLines(maxLines)
                .build();
    }
}

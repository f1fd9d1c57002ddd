package com.android.calendar.month;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.hihonor.calendar.event.Event;
import java.util.ArrayList;

public class MonthView extends View {
    private String[] weekLabels;
    private int holidayIndex;
    private boolean isRtl;
    private float downY;
    private float cellWidth2;
    private float cellHeight2;
    private boolean showLunar;
    private Drawable backgroundDrawable;
    private int todayIndex;

    private void drawContent(Canvas canvas) {
        drawDays(canvas, null);
        fillLunarText();
    }

    static boolean getShowEvents(MonthView monthView) {
        // Returns the isRtl flag, whatever the method name suggests.
        return monthView.isRtl;
    }

    static boolean getNeedsRedraw(MonthView monthView) {
        // Returns the showLunar flag.
        return monthView.showLunar;
    }

    // Returns the position of the first Event with the given title, or -1 if none matches.
    private static int indexOfEventTitle(String str, ArrayList<?> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            Object obj = arrayList.get(i);
            // Elements that are not Event instances are skipped, and titles must match exactly,
            // including case.
            if ((obj instanceof Event) && ((Event) obj).getTitle().equals(str)) {
                return i;
            }
        }
        return -1;
    }
}

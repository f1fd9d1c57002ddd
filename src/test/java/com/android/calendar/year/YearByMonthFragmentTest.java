package com.android.calendar.year;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.core.graphics.ColorUtils;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class YearByMonthFragmentTest {
    /**
     * The main screen reopens on the year view last chosen, where each small month shows its title, the weekday
     * letters and its day rows one under another; tapping May (second row, middle) opens May.
     */
    @Test
    public void tappingAMonthOpensIt() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        CalendarHelper2.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("preferred_startView", 6).commit();
        AllInOneActivity activity = MainScreenTests.launch(new Intent());

        YearByMonthFragment year = (YearByMonthFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        View yearView = ((ViewSwitcher) year.getView().findViewById(R.id.year_view_viewSwitcher)).getCurrentView();
        Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
        View january = yearView.findViewById(1);
        Map<String, Float> lineOf = new HashMap<>();
        january.draw(new Canvas(Bitmap.createBitmap(january.getWidth(), january.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                lineOf.putIfAbsent(text, y);
            }
        });
        // title above the weekday letters, above the first day, above the 31st, all inside the month
        float title = 0;
        for (Map.Entry<String, Float> text : lineOf.entrySet()) {
            title = text.getKey().startsWith("January") ? text.getValue() : title;
        }
        assertTrue(title > 0 && title < lineOf.get("S") && lineOf.get("S") < lineOf.get("1")
                && lineOf.get("1") < lineOf.get("31") && lineOf.get("31") < january.getHeight());
        // a month six from now draws its title and days in plain text that reads on the drawn background
        View other = yearView.findViewById((Calendar.getInstance().get(Calendar.MONTH) + 6) % 12 + 1);
        int[] at = new int[2];
        other.getLocationInWindow(at);
        int back = screen.getPixel(at[0] + other.getWidth() - 2, at[1] + 2);
        Map<String, Integer> colourOf = new HashMap<>();
        other.draw(new Canvas(Bitmap.createBitmap(other.getWidth(), other.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colourOf.put(text.length() > 2 ? "title" : text, paint.getColor());
            }
        });
        assertTrue(ColorUtils.calculateContrast(colourOf.get("title"), back) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(colourOf.get("15"), back) >= 4.5);
        long now = SystemClock.uptimeMillis();
        float x = yearView.getWidth() * 0.5f;
        float y = yearView.getHeight() * 0.39f;
        yearView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        yearView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreenTests.settle();
        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        assertEquals(4, month.getCurrentView().getMonthView().getTime().getMonth());
    }
}

package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.calendar.PrivacyUtil;

import hoststubs.CalendarProviderInstaller;
import hoststubs.CityWeatherService;
import hoststubs.TaskProviderInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.BreakIterator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Shared steps of the main-screen tests: the device's providers with one event, the launch, the shown texts. */
public final class MainScreenTests {
    private MainScreenTests() {
    }

    /** A finger on the activity's window: down at x, y, moved by dx, dy in steps 16 ms apart, and lifted. */
    public static void finger(Activity activity, float x, float y, float dx, float dy, int steps) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(
                    MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * i / steps, y + dy * i / steps, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A finger's tap on the middle of view. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, 0, 2);
    }

    /** Consent, calendar permissions and the providers, with a one-hour event in the device's Phone calendar. */
    public static void deviceWithEvent(String title, long start) {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        TaskProviderInstaller.install();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1L);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3600000L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /**
     * The device's weather app, as the calendar finds it: its package behind the "totemweather"
     * provider, its city-weather service bound to weather, and its own privacy notice accepted.
     */
    public static void weatherApp(CityWeatherService weather) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weatherApp = new PackageInfo();
        weatherApp.packageName = "com.hihonor.android.totemweather";
        weatherApp.applicationInfo = new ApplicationInfo();
        weatherApp.applicationInfo.packageName = weatherApp.packageName;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "totemweather";
        provider.packageName = weatherApp.packageName;
        provider.name = "com.hihonor.android.totemweather.provider.WeatherProvider";
        weatherApp.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(weatherApp);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(weatherApp.packageName,
                "com.hihonor.android.totemweather.aidl.WeatherAidlService"), weather);
        Settings.System.putInt(app.getContentResolver(), "weather_secret_notify_remind", 0);
    }

    /** Starts the main screen with the launching intent's extras and settles it; what its loads fill is waited for by the reader. */
    public static AllInOneActivity launch(Intent intent) throws InterruptedException {
        AllInOneActivity activity = Robolectric.buildActivity(AllInOneActivity.class, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** Moves the main looper's clock 800 ms, 20 ms a step, running what falls due (animations, posted work). */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Moves the main looper's clock 20 ms a step, with a 20 ms real pause for background work, until done
     * holds (true) or 1500 steps have passed (false): 30 s of the clock, and at least as long on a busy machine.
     */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            if (done.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.call();
    }

    /** Texts of the visible text views under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Texts of the visible text views under view, once they hold all of wanted (or at waitFor's bound). */
    public static List<String> textsWith(View view, String... wanted) throws Exception {
        waitFor(() -> texts(view).containsAll(Arrays.asList(wanted)));
        return texts(view);
    }

    /** The shown text view under view whose text is text, or null. */
    public static TextView shownText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when view is shown and laid out at a non-zero size within its window. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[1] + view.getHeight() > 0 && at[1] < view.getRootView().getHeight();
    }

    /** Texts that view draws on its canvas (day numbers, week numbers, cell labels). */
    public static List<String> drawnTexts(View view) {
        List<String> out = new ArrayList<>();
        for (Drawn mark : drawn(view)) {
            if (mark.text != null) {
                out.add(mark.text);
            }
        }
        return out;
    }

    /** A text, or a filled circle (text null, radius r), that a view drew at x, y in color. */
    public static final class Drawn {
        public final String text;
        public final float x;
        public final float y;
        public final float r;
        public final int color;

        Drawn(String text, float x, float y, float r, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.r = r;
            this.color = color;
        }
    }

    /** Texts and filled circles that view draws on its canvas, in drawing order. */
    public static List<Drawn> drawn(View view) {
        List<Drawn> out = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(new Drawn(text, x, y, 0, paint.getColor()));
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                out.add(new Drawn(text.subSequence(start, end).toString(), x, y, 0, paint.getColor()));
            }

            @Override
            public void drawCircle(float x, float y, float r, Paint paint) {
                if (paint.getStyle() == Paint.Style.FILL) {
                    out.add(new Drawn(null, x, y, r, paint.getColor()));
                }
            }
        };
        view.draw(canvas);
        return out;
    }

    /**
     * Asserts that each shown text under view is in full view, not ellipsized, and breaks only where lines may; a text
     * in shortened may instead end in "…" on its one line.
     */
    public static void assertWhole(View view, String size, View... shortened) {
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertWhole(((ViewGroup) view).getChildAt(i), size, shortened);
            }
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            Layout layout = text.getLayout();
            Rect shown = new Rect();
            assertTrue(size + text.getText(), text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight()
                    && shown.width() == text.getWidth() && (layout.getEllipsisCount(layout.getLineCount() - 1) == 0
                    || layout.getLineCount() == 1 && Arrays.asList(shortened).contains(text))
                    && layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
            BreakIterator breaks = BreakIterator.getLineInstance();
            breaks.setText(text.getText().toString());
            for (int line = 0; line < layout.getLineCount() - 1; line++) {
                assertTrue(size + text.getText(), breaks.isBoundary(layout.getLineEnd(line)));
            }
        }
    }

    /**
     * Asserts that a month widget's grid (SmallMonthBodyView) stands readable: each day number whole, below the one
     * above and apart from the one before it; today's circle, drawn first, holds today's number and reaches no other;
     * event dots reach no number (ink bounds are rounded outwards, so touching them is allowed), and today's dot lies
     * within today's circle.
     */
    public static void assertMonthGridApart(View body, String size) {
        List<Rect> numbers = new ArrayList<>();
        List<float[]> circles = new ArrayList<>();
        body.draw(new Canvas(Bitmap.createBitmap(body.getWidth(), body.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect ink = new Rect();
                paint.getTextBounds(text, 0, text.length(), ink);
                ink.offset(Math.round(x - paint.measureText(text) / 2), (int) y);
                numbers.add(ink);
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                circles.add(new float[] {x, y, radius});
            }
        });
        assertTrue(numbers.size() >= 35);
        for (int cell = 0; cell < numbers.size(); cell++) {
            Rect number = numbers.get(cell);
            assertTrue(size + number, number.top >= (cell < 7 ? 0 : numbers.get(cell - 7).bottom)
                    && number.bottom <= body.getHeight()
                    && (cell % 7 == 0 || numbers.get(cell - 1).right < number.left));
        }
        float[] today = circles.get(0);
        int held = 0;
        for (float[] circle : circles) {
            float fromToday = (float) Math.hypot(circle[0] - today[0], circle[1] - today[1]);
            held += circle != today && fromToday < today[2] ? 1 : 0;
            assertTrue(size + Arrays.toString(circle), fromToday >= today[2] || fromToday + circle[2] <= today[2]);
            for (Rect number : numbers) {
                float dx = Math.max(0, Math.max(number.left - circle[0], circle[0] - number.right));
                float dy = Math.max(0, Math.max(number.top - circle[1], circle[1] - number.bottom));
                boolean own = circle == today && number.contains((int) circle[0], (int) circle[1]);
                held += own ? 1 : 0;
                assertTrue(size + number + " under " + Arrays.toString(circle), own
                        ? new RectF(circle[0] - circle[2], circle[1] - circle[2], circle[0] + circle[2],
                                circle[1] + circle[2]).contains(new RectF(number))
                        : dx * dx + dy * dy >= circle[2] * circle[2]);
            }
        }
        assertEquals(size, 2, held); // today's number and today's event dot
    }
}

/*
 * Draws a calendar widget's month grid onto a Canvas: up to six rows of seven day cells, each with
 * a day number and, depending on switches, a lunar or festival label, a rest or work tag, an event
 * dot, a filled circle for today and a faint circle for the pressed cell. updateMonthData sets
 * julianDayOffset, the Julian day of the first cell, and fills per-cell lunar labels, while a
 * content provider supplies festival names and counts and loadRestWorkData turns per-year JSON
 * into sets of day offsets. onLayout has to run before onDraw, because it picks the size mode, the
 * cell width and height, the radii and the text sizes. onDraw then walks the cells in row-major
 * order, keeping a cell index and a Julian day in step. Broadcasts, a saved Bundle and a 42-bit
 * event mask change the shared flags and then request a redraw.
 */
package com.hihonor.calendar.widget.month;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.RemoteViews;

import androidx.core.view.ViewCompat;

import ui.a11y.RectVirtualViewHelper;

import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import android.util.MonthDisplayHelper;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.widget.month.classic.ClassicSwitchView;

import app.log.LogBuilder;
import helper.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation lets this View be inflated inside a RemoteViews layout. Through
 * CalendarSwitchView.TouchCallback the owning switch view reports the pressed cell (selectCell),
 * the press flag (setDownFlag) and redraw requests (refreshPressState).
 */
@RemoteViews.RemoteView
public class HnWidgetMonthView extends View implements CalendarSwitchView.TouchCallback {

    /**
     * Row count compared with rowCount: a month laid out in exactly five rows takes the larger
     * bottom-margin dimension, both in onLayout and in updateMonthWithMode.
     */
    private static final int DIVIDED = 5;

    /**
     * Pixel height of the switch view below which, in size mode 2 on an active curved screen, text
     * sizes and the today radius are scaled by CURVED_RADIUS_TX instead of RADIUS_TX.
     */
    private static final int CURVED_RADIUS_T1 = 730;

    /**
     * Scale factor for short curved-screen widgets; a 20px dimension becomes 14px.
     */
    private static final float CURVED_RADIUS_TX = 0.7f;

    /**
     * Default scale factor for size mode 1 and for non-phone size mode 2; a 20px dimension becomes
     * 17.8px.
     */
    private static final float RADIUS_TX = 0.89f;

    /**
     * Key for showLocalCalendar, read both from the provider's reply Bundle and from the saved
     * state Bundle.
     */
    private static final String DISPLAY_LOCAL_CALENDAR = "disLocalCalendarKey";

    /**
     * Key for isShowIslamic in broadcast extras, in the provider reply and in the saved state; the
     * flag also goes to the weekend-day lookup in onDraw.
     */
    private static final String ISLAMIC_CALENDAR = "isShowIslamic";

    private static final String LOG_TAG = "HnWidgetMonthView";

    /**
     * Provider URI used by initDisplayLocalCalendar and getWidgetRecessAndLocalData through
     * acquireContentProviderClient; each client is closed in a finally block.
     */
    private static final String MOS_RECESS_URI = "content://com.android.calendar.Recess";

    /**
     * Changed-calendar display id that onLayout treats as the default calendar; any other id that
     * parses to 10 or more marks a non-default calendar.
     */
    private static final String NOT_NON_DEFAULT_CALENDAR_ID = "0001";

    private static final int SEVEN_DAY = 7;

    /**
     * Multiplier from a dot radius to the side of its bounding box, and the divisor for half a
     * cell height in adjustCircleCenterY.
     */
    private static final int DIAMETER = 2;

    /**
     * Alpha values on the 0 to 255 scale: 127 is about half, 153 is 60 percent and 63 is about a
     * quarter. They dim weekend numbers, event dots and lunar underlines.
     */
    private static final int BLACK_THEME_SOLID_ALPHA_127 = 127;

    private static final int BLACK_THEME_SOLID_ALPHA_153 = 153;

    private static final int BLACK_THEME_SOLID_ALPHA_63 = 63;

    /**
     * Lighter alphas: 51 is 20 percent, 76 about 30 percent and 38 about 15 percent. They mark
     * cells outside the displayed month and the pressed-cell circle.
     */
    private static final int THEME_FIVE_SIX_ALPHA_51 = 51;

    private static final int THEME_FIVE_SIX_ALPHA_76 = 76;

    private static final int THEME_FIVE_SIX_ALPHA_38 = 38;

    /**
     * When the system property named by PRODUCT equals this value, the portrait rest or work label
     * keeps its computed x instead of moving 2px left.
     */
    private static final String PRODUCT_ELN2 = "ELN2";

    private static final String PRODUCT = "ro.build.product";

    /**
     * Pixels added to circle centres and text baselines; adjustCircleCenterY adds 5, or 3 in
     * portrait on an active curved screen.
     */
    private static final float DEFAULT_BG_OFFSETY = 5.0f;

    /**
     * Font feature string set on numberPaint before each portrait day number is drawn.
     */
    private static final String UNICODE_CHINESE = "pnum";

    /**
     * Index of the last column. Right-to-left layouts mirror a column as 6 - col, so column 1
     * becomes 5.
     */
    private static final int MAX_COLUMN = 6;

    /**
     * Extras keys carrying the solar date of the first grid cell in a holiday query.
     */
    private static final String SOLAR_YEAR = "solarYear";

    private static final String SOLAR_MONTH = "solarMonth";

    private static final String SOLAR_DAY = "solarDay";

    /**
     * Saved-state key for the list of per-year recess JSON strings that restoreState passes to
     * loadRestWorkData.
     */
    private static final String RECESS_INFO_KEY = "recessinfokey";

    // 周的数量
    private static final int WEEK = 6;

    // 每周天数
    private static final int DAYS_IN_A_WEEK = 7;

    /**
     * Julian day of the grid's first cell, which may fall in the previous month. Cell index i
     * stands for Julian day julianDayOffset + i, both in onDraw and in the lunar lookup.
     */
    private int julianDayOffset;

    /**
     * First day of the week as returned by MonthWidgetUtils.getFirstDayOfWeek3. onDraw reads it
     * again on every draw and maps a column to a weekday number with (weekStart + col - 1) % 7 +
     * 1.
     */
    private int weekStart;

    /**
     * Number of grid rows drawn. It stays 0 until onLayout sets it, and cellHeight is divided by
     * it only when it is non-zero.
     */
    private int rowCount = 0;

    /**
     * Parent view that supplies the parent size, the landscape flag and the tap state. It is null
     * for the one-argument and attribute constructors, in which case onLayout returns before
     * computing any metrics.
     */
    private CalendarSwitchView switchView;

    private Paint numberPaint;
    private Paint festivalPaint;
    private Paint circlePaint;
    private Paint linePaint;

    /**
     * Holds the displayed month. updateMonthData also uses it as scratch and leaves it at the
     * passed time, and getTime hands out this same object.
     */
    private CalendarTime displayTime;

    /**
     * Row and column lookup for the displayed month, rebuilt on every updateMonthData.
     */
    private CalendarMonthHelper monthGrid;

    /**
     * Copy of the last time passed to updateMonthData.
     */
    private CalendarTime calendarHelper = new CalendarTime();

    /**
     * Per-cell rest and work flags for all 42 cells, recomputed during every onDraw from the
     * per-year day sets.
     */
    private boolean[] freeDayFlags;
    private boolean[] workDayFlags;
    /**
     * Resource strings drawn beside rest and work days; a cell shows workLabel when its work flag
     * is set, otherwise freeLabel.
     */
    private String freeLabel;
    private String workLabel;

    private float cellHeight; // 每个单元格的高度

    /**
     * Tinted at init. In landscape, event dots are drawn only while it is non-null, and the dot
     * itself is a circle drawn with circlePaint.
     */
    private Drawable eventDrawable = null;

    private float cellWidth; // 每个单元格的宽度

    /**
     * Event dot radius in pixels, rescaled per size mode in onLayout.
     */
    private int eventPointRadius;

    /**
     * Radius of the today and pressed circles, chosen per size mode in onLayout;
     * getTodayTempRadius may shrink it further when drawing.
     */
    private float todayRadius;

    /**
     * Canvas offset applied at the start of onDraw on both axes.
     */
    private int padding = 1;

    /**
     * Space kept below the last row; it is subtracted from gridHeight before dividing by rowCount.
     */
    private int bottomMargin;

    /**
     * Extra horizontal margin subtracted from the landscape cell width.
     */
    private float weekTitleMarginX;

    /**
     * Start and end margins of the grid, taken in onLayout from the regular or the large
     * dimensions depending on layoutFlag.
     */
    private float weekTitleMarginStart;

    private float weekTitleMarginEnd;

    private int textColor;

    /**
     * Per recess entry, the Julian day built from the entry's year, in the same order as
     * freeDaySets and workDaySets. onDraw matches a cell to the first entry whose difference from
     * it lies between -4 and 289.
     */
    private int[] holidayJulianDays;

    /**
     * Today's date. onDraw resets it to the current clock on every draw, in timeZone when one is
     * set.
     */
    private CalendarTime todayTime;

    private float dayNumberTextSize;

    private float dayNumberOffsetX;

    private float lunarTextSize;

    private float restMarginTop;

    /**
     * Distance subtracted from the landscape festival and rest-label x position.
     */
    private float moveDistance;

    private int dayNumberOffsetY = 5;

    private float eventPointOffsetY = 0;

    private int lunarOffsetY;

    /**
     * Last event bitmask applied by updateEventFlags. Resetting it to -1 makes the next call with
     * any other mask take effect.
     */
    private long eventTime = -1;

    private int todayBgOffsetY = 5;

    /**
     * Per-cell event flags taken from bits 0 to 41 of an event mask, indexed the same way as grid
     * cells.
     */
    private boolean[] eventDayFlags = new boolean[42];

    /**
     * Per-cell flag that colours the festival label with holidayTextColor. updateMonthData sets it
     * from lunar special or fu text, and getDayFestivalLabel can also set it when a provider
     * festival name is shown.
     */
    private boolean[] holidayFlags = new boolean[42];

    /**
     * Optional time-zone id applied to todayTime in onDraw; null or empty keeps the default zone.
     */
    private String timeZone = null;

    private int themeColor;

    private int primaryTextColor;
    private int secondaryTextColor;
    private int tertiaryTextColor;
    private int holidayTextColor;
    private int inverseTextColor;
    private int freeTextColor;
    private int highlightColor;

    private LunarDateText lunarHelper = null;

    /**
     * Whether each cell is a lunar first day, filled for all 42 cells in updateMonthData; portrait
     * drawing underlines the label of such cells.
     */
    private Boolean[] lunarHolidayFlags = null;

    /**
     * Provider festival names, one per grid cell, replaced by updateHolidayData only when they
     * change.
     */
    private ArrayList holidayNames = null;
    /**
     * Provider festival counts per grid cell; a count of 2 or more draws an event dot even without
     * an event bit.
     */
    private ArrayList holidayCounts = null;
    /**
     * Lunar label per grid cell from LunarDateText, the fallback when no provider name is present.
     */
    private String[] holidayLabels = null;

    private boolean isChineseRegion = false;

    private boolean showLocalCalendar = true;

    private boolean isNonDefaultCalendar;

    private boolean isShowIslamic = false;

    private int accentColor;

    /**
     * Pressed cell as a screen column: in right-to-left layouts it is compared against MAX_COLUMN
     * - col, unlike todayCol.
     */
    private int highlightRow = -1;

    private int highlightCol = -1;

    /**
     * Today's row and its logical, unmirrored column, recomputed in every onDraw; both are -1 when
     * today is not in the displayed month.
     */
    private int todayRow = -1;

    private int todayCol = -1;

    /**
     * Set when a cell is pressed. It is cleared right after the pressed circle is drawn, so the
     * circle appears for one frame only.
     */
    private boolean touchDown = false;
    /**
     * Accessibility helper whose virtual items are cleared and rebuilt on each draw when touch
     * exploration is on.
     */
    private RectVirtualViewHelper touchHelper;
    private boolean touchExplorationEnabled;

    /**
     * Landscape flag reported by switchView.updateParentSize; it selects between the two drawing
     * branches in onDraw.
     */
    private boolean isLandscape;

    /**
     * Master switch for the rest and work labels; isRecessCell returns false while it is off.
     */
    private boolean showRecess = false;

    /**
     * Weekday numbers from 1 to 7 treated as weekend, refreshed on each draw.
     */
    private HashSet highlightDays;

    /**
     * 0 lets onLayout derive the size mode from the height ratio and use the regular week-title
     * margins; any other value fixes mode 2 and uses the large margins.
     */
    private int layoutFlag;

    // 1   2   3
    private int widgetMode = 2;

    private boolean showLocalHoliday = true;

    /**
     * Upper bound for one row's height on phone layouts, used by adjustCellHeight and by mode 3's
     * grid height.
     */
    private float maxItemHeight;

    /**
     * Offset used in adjustYForPhone when placing event dots in size mode 1.
     */
    private float topOffset;

    /**
     * Upward shift of the portrait rows on expanded foldables or active curved screens; it is set
     * only in size mode 2.
     */
    private float verticalOffset;

    /**
     * Height available to the rows before bottomMargin is removed.
     */
    private int gridHeight;

    /**
     * Ratio of the switch view width to its parent width; on a folded device, below 0.78 it
     * shrinks the today circle.
     */
    private float widthPercent;

    /**
     * Per-year sets of day-offset strings, parallel to holidayJulianDays. A cell whose offset from
     * its year's base appears in a set gets that flag.
     */
    private ArrayList<HashSet<String>> freeDaySets;
    private ArrayList<HashSet<String>> workDaySets;

    /**
     * Non-null only while attached; onDetachedFromWindow unregisters it and clears the field.
     */
    private CalendarBroadcastReceiver receiver;

    private Context context;

    /**
     * Main-looper handler, so background holiday results can trigger invalidate on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private float restWorkTextSize;
    private float restWorkPadding;

    /**
     * Scratch date, moved to each landscape cell's Julian day to find that cell's lunar date.
     */
    private CalendarTime lunarTime;

    /**
     * Applies settings broadcasts to the view. Recess, local-calendar and local-holiday actions
     * copy one or two boolean extras and request a redraw. The download-finished action with
     * access_download_state 1 reloads the rest data and all three switches inside onReceive
     * itself.
     */
    private class CalendarBroadcastReceiver extends BroadcastReceiver {
        /**
         * A RuntimeException from reading the extras is logged, and whatever fields were already
         * set stay as they are.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                if (intent == null) {
                    CalendarLog.error(LOG_TAG, "MyBroadcastReceiver onReceive intent is null");
                    return;
                }
                String action = intent.getAction();
                CalendarLog.info(LOG_TAG, "MyBroadcastReceiver getAction " + intent.getAction());
                if (action == null) {
                    return;
                }
                if ("com.android.calendar.recess_state_change".equals(action)) {
                    showRecess = IntentUtils.getBooleanExtra(intent, "showRecess", false);
                    invalidate();
                }

                // Read for every action but consulted only by the download-finished branch; it
                // defaults to 0, which skips the reload.
                int downloadDataAccessState = IntentUtils.getIntExtra(intent, "access_download_state", 0);

                if ("com.android.calendar.display_local_calendar".equals(action)) {
                    showLocalCalendar = IntentUtils.getBooleanExtra(intent, "display_local_calendar", false);
                    isShowIslamic = IntentUtils.getBooleanExtra(intent, ISLAMIC_CALENDAR, false);
                    invalidate();
                }
                if ("com.hihonor.calendar.display_local_holiday".equals(action)) {
                    showLocalHoliday = IntentUtils.getBooleanExtra(intent, "key_china_holiday_display", false);
                    invalidate();
                }
                if ("com.android.calendar.downloaddatafinish".equals(action)) {
                    if (downloadDataAccessState == 1) {
                        CalendarLog.debug(LOG_TAG, "HwWidgetMonthView-onReceive");
                        // Arrays are allocated only when missing, so existing per-cell flags are
                        // kept until the next draw recomputes them.
                        if (freeDayFlags == null) {
                            freeDayFlags = new boolean[42];
                        }
                        if (workDayFlags == null) {
                            workDayFlags = new boolean[42];
                        }
                        // This is the receiver's parameter, which shadows the view's context
                        // field.
                        if (context != null) {
                            initGetRestWork(context);
                            initGetRecSwitch(context);
                            initDisplayLocalCalendar(context);
                            initLocalHolidayBySwitch(context);
                        } else {
                            CalendarLog.warn(LOG_TAG, "context is null");
                        }
                        invalidate();
                    }
                }
            } catch (RuntimeException e) {
                CalendarLog.error(LOG_TAG, "onReceive, intent parcelable encountered exception.");
            }
        }
    }

    public HnWidgetMonthView(Context context) {
        super(context);
        init(context);
        initAccessibility();
    }

    /**
     * Runs the full one-argument setup first, so init sees switchView as null and layoutFlag as 0.
     * Both fields take effect from the first onLayout on.
     */
    public HnWidgetMonthView(Context context, CalendarSwitchView switchView, int flag) {
        this(context);
        this.switchView = switchView;
        this.layoutFlag = flag;
    }

    public HnWidgetMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAccessibility();
    }

    /**
     * Touch-exploration state is read once here. The view is focusable only when it is on, and
     * addAccessibilityItem adds items only in that case.
     */
    private void initAccessibility() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        touchExplorationEnabled = accessibilityManager != null && accessibilityManager.isEnabled()
                && accessibilityManager.isTouchExplorationEnabled();
        touchHelper = new RectVirtualViewHelper(this);
        ViewCompat.setAccessibilityDelegate(this, touchHelper);
        if (touchExplorationEnabled) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
    }

    /**
     * Order matters: initCalendarData sets julianDayOffset and the month grid before getLunarDay
     * reads julianDayOffset. Paints and dimensions set here are defaults that onLayout later
     * overrides per size mode.
     */
    private void init(Context context) {
        this.context = context;
        Resources resources = getResources();
        ValmeBexUtil.loadDisplayMode();
        maxItemHeight = resources.getDimension(R.dimen.phone_max_widget_item_view_height);
        topOffset = getResources().getDimension(R.dimen.dimen_2dp);
        androidx.concurrent.futures.b_2.g(LOG_TAG, new StringBuilder("HwWidgetMonthView init mIsLand =  "),
                isLandscape);
        initCalendarData(context);

        freeLabel = resources.getString(R.string.freeday);
        workLabel = resources.getString(R.string.workday);

        // 初始化日历绘制笔触类
        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());

        festivalPaint = new Paint();
        festivalPaint.setAntiAlias(true);
        festivalPaint.setTextAlign(Paint.Align.CENTER);
        festivalPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);

        eventDrawable = TimeUtils.getColorfulDrawable(getContext(), R.drawable.widget_event_point, accentColor);
        eventPointRadius = resources.getDimensionPixelSize(R.dimen.widget_event_point_radius);

        padding = (int) resources.getDimension(R.dimen.dimen_1dp);
        bottomMargin = (int) resources.getDimension(R.dimen.widget_month_view_margin_bottom);
        // isLandscape still holds its default false here, so only an expanded foldable sets the
        // margin at this point.
        if (isLandscape || (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded())) {
            weekTitleMarginX = (int) resources.getDimension(R.dimen.widget_week_title_margin_x);
        }

        restWorkTextSize = resources.getDimension(R.dimen.rest_work_size);
        restWorkPadding = resources.getDimension(R.dimen.magic_dimens_element_horizontal_xsmall);
        moveDistance = getResources().getDimension(R.dimen.move_distance_7);

        CalendarApplication.widgetcreatedInit(getContext());
        getLunarDay();
    }

    /**
     * Builds the first month state from the current clock, then setMonthTime recomputes the grid
     * and lunar labels without a festival query.
     */
    private void initCalendarData(Context context) {
        freeDayFlags = new boolean[42];
        workDayFlags = new boolean[42];
        displayTime = new CalendarTime();
        long currentTime = CalendarTime.currentMillis();
        displayTime.set(currentTime);
        displayTime.setDay(1);
        // Julian day of the 1st of the month; getFirstJulianDayOffset then moves it back to the
        // first cell of its week row.
        julianDayOffset = CalendarTime.toJulianDay(displayTime.normalize(), displayTime.getGmtOffset());

        weekStart = MonthWidgetUtils.getFirstDayOfWeek3(context); // 周起始日期

        julianDayOffset = new CalendarMonthHelper(displayTime.getYear(), displayTime.getMonth(), 1, weekStart)
                .getFirstJulianDayOffset(julianDayOffset);
        // displayTime goes back to the full current time, so monthGrid is built with today's day
        // of the month.
        displayTime.set(currentTime);
        monthGrid = new CalendarMonthHelper(displayTime.getYear(), displayTime.getMonth(),
                displayTime.getDay(), weekStart);

        todayTime = new CalendarTime();
        todayTime.set(CalendarTime.currentMillis());

        lunarHelper = new LunarDateText(context);
        isChineseRegion = HnUtils.isChineseRegion();

        setMonthTime(currentTime);
    }

    /**
     * Asks the provider method "disLocalCalendar" for the two calendar switches. On a null
     * context, parse failure or remote error the Bundle stays null, which sets showLocalCalendar
     * to true and leaves isShowIslamic unchanged.
     */
    private void initDisplayLocalCalendar(Context context) {
        Bundle bundle = null;
        if (context != null) {
            ContentProviderClient providerClient = null;
            try {
                Uri uri = Uri.parse(MOS_RECESS_URI);
                if (uri != null) {
                    providerClient = context.getContentResolver().acquireContentProviderClient(uri);
                    if (providerClient != null) {
                        bundle = providerClient.call("disLocalCalendar", null,
                                new Bundle());
                    }
                }
            } catch (IllegalArgumentException e) {
                CalendarLog.error("MyCalendarUtils", "widgetShouldDisplayLocalCalendar IllegalArgumentException");
            } catch (RemoteException e) {
                CalendarLog.error("MyCalendarUtils", "widgetShouldDisplayLocalCalendar RemoteException");
            } finally {
                if (providerClient != null) {
                    providerClient.close();
                }
            }
        }
        if (bundle != null) {
            showLocalCalendar = bundle.getBoolean(DISPLAY_LOCAL_CALENDAR);
            isShowIslamic = bundle.getBoolean(ISLAMIC_CALENDAR);
        } else {
            showLocalCalendar = true;
        }
        LogHelper.appendAndLog(LOG_TAG, new StringBuilder("initDisplayLocalCalendar mIsDisplayLocalCalendar "),
                showLocalCalendar);
    }

    /**
     * Loads the per-year recess JSON strings and parses them into the shared holiday arrays.
     */
    private void initGetRestWork(Context context) {
        ArrayList<String> recessInfo = MonthWidgetUtils.getRecessInfo(context);
        loadRestWorkData(recessInfo);
    }

    /**
     * Reads the rest-label switch through MonthWidgetUtils.getRecessFlag.
     */
    private void initGetRecSwitch(Context context) {
        showRecess = MonthWidgetUtils.getRecessFlag(context, "showRecesskey", "showRecess");
    }

    /**
     * A null context keeps the current showLocalHoliday value.
     */
    private void initLocalHolidayBySwitch(Context context) {
        if (context == null) {
            return;
        }
        showLocalHoliday = MonthWidgetUtils
                .getRecessFlag(context, "displayLocalHolidayKey", "displayLocalHoliday");
    }

    /**
     * Queries the holiday information of the 42 displayed days starting at the given solar date.
     */
    Bundle getWidgetRecessAndLocalData(Context context, int year, int month, int day, boolean fromLocal) {
        // Returns the provider's holiday Bundle for the 42 cells starting at the given date. With
        // fromLocal it asks MonthWidgetUtils.getHolidayInfo instead. It returns null when the
        // context or resolver is null, and an empty Bundle when the provider call fails or no
        // client is available.
        Bundle bundle = null;
        if (context != null && context.getContentResolver() != null) {
            Bundle extras = new Bundle();
            extras.putInt(SOLAR_YEAR, year);
            extras.putInt(SOLAR_MONTH, month);
            extras.putInt(SOLAR_DAY, day);
            if (fromLocal) {
                bundle = MonthWidgetUtils.getHolidayInfo(extras, context, true);
            } else {
                ContentProviderClient providerClient = null;
                try {
                    Uri uri = Uri.parse(MOS_RECESS_URI);
                    providerClient = context.getContentResolver().acquireContentProviderClient(uri);
                    if (providerClient != null) {
                        // Returning inside the try still runs the finally block, so the client is
                        // closed in this path too.
                        return providerClient.call("getHolidayInfo", null, extras);
                    }
                } catch (IllegalArgumentException e) {
                    CalendarLog.error(LOG_TAG, "getWidgetRecessAndLocalData IllegalArgumentException");
                } catch (RemoteException e) {
                    CalendarLog.error(LOG_TAG, "getWidgetRecessAndLocalData RemoteException");
                } finally {
                    if (providerClient != null) {
                        providerClient.close();
                    }
                }
                bundle = new Bundle();
            }
        } else {
            CalendarLog.warn(LOG_TAG, "get festival fail, context is null.");
        }
        return bundle;
    }

    /**
     * Takes the provider's festival names and counts, both indexed by grid cell from 0 to 41; a
     * null list makes the first check pass and becomes the stored value.
     */
    void updateHolidayData(Bundle bundle) {
        try {
            ArrayList<String> names = bundle.getStringArrayList("getHolidayInfoKey");
            ArrayList<Integer> counts = bundle.getIntegerArrayList("getHolidaysSizeKey");
            boolean changed = false;
            // The lists are replaced, and WidgetInvalidateTask is posted to the main looper, only
            // when the new data differs. An identical answer from the provider does no further
            // work.
            if (holidayCounts == null || !holidayCounts.equals(counts)) {
                holidayCounts = counts;
                changed = true;
            }
            if (holidayNames == null || !holidayNames.equals(names)) {
                holidayNames = names;
                changed = true;
            }
            if (changed) {
                handler.post(new WidgetInvalidateTask(this));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            CalendarLog.error(LOG_TAG, "updateHolidayData arrayIndexOutOfBoundsException");
        }
    }

    /**
     * Creates the scratch lunar date in the calendar's time zone, starting at the first grid cell;
     * landscape drawing moves it per cell.
     */
    private void getLunarDay() {
        lunarTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        lunarTime.setJulianDay(julianDayOffset);
        lunarTime.normalize();
    }

    /**
     * Recomputes the grid for the month of currentTime. It sets julianDayOffset to the Julian day
     * of the 1st minus the MonthDisplayHelper offset. For a month starting on Wednesday with a
     * Sunday week start the offset is 3, so cell 0 is the Sunday three days earlier. It then fills
     * the 42 lunar labels and flags and, if asked, starts an asynchronous festival query.
     */
    public final void updateMonthData(CalendarTime currentTime, boolean getFestival) {
        calendarHelper.set(currentTime);
        displayTime.set(currentTime);
        displayTime.setDay(1);
        julianDayOffset = CalendarTime.toJulianDay(displayTime.normalize(),
                displayTime.getGmtOffset());

        displayTime.set(currentTime);
        weekStart = MonthWidgetUtils.getFirstDayOfWeek3(getContext());
        MonthDisplayHelper helper = new MonthDisplayHelper(displayTime.getYear(), displayTime.getMonth(), weekStart);
        // MonthDisplayHelper.getOffset is the number of previous-month days in the first row, so
        // this moves the offset from the 1st back to the first cell.
        julianDayOffset -= helper.getOffset();

        monthGrid = new CalendarMonthHelper(currentTime.getYear(), currentTime.getMonth(),
                currentTime.getDay(), weekStart);

        if (holidayNames == null) {
            holidayNames = new ArrayList(42);
        }

        // Arrays are reallocated only if missing or of the wrong length, so existing entries are
        // overwritten cell by cell below.
        if (lunarHolidayFlags == null || lunarHolidayFlags.length != 42) {
            lunarHolidayFlags = new Boolean[42];
        }
        if (holidayLabels == null || holidayLabels.length != 42) {
            holidayLabels = new String[42];
        }

        // 第一格的日期
        int monthOffset = monthGrid.getColumnOf(1);
        // The first cell's date is the 1st minus the column of the 1st. With the 1st in column 3
        // of a March grid, day 1 - 3 = -2 normalizes to 26 February, and cells 0 to 3 are 26, 27
        // and 28 February and 1 March.
        CalendarTime startTime = new CalendarTime();
        startTime.set(currentTime);
        startTime.setDay(1);
        startTime.setDay(startTime.getDay() - monthOffset);
        startTime.normalize();
        int startYear = startTime.getYear();
        int startMonth = startTime.getMonth();
        int startDay = startTime.getDay();
        // True from updateMonthWithMode and false from setMonthTime; the query reports back
        // through updateHolidayData on the pool thread.
        if (getFestival) {
            // 异步查询节假日
            ThreadPoolManager.getInstance().execute(new HolidayUpdateTask(this, startYear, startMonth, startDay));
        }

        // From here the month is 1-based, which is what LunarDateText.setDate expects.
        startMonth = startMonth + 1;
        int weekIdx = 0;
        int index = 0;
        while (weekIdx < WEEK) {
            for (int dayIdx = 0; dayIdx < DAYS_IN_A_WEEK; dayIdx++) {
                index = toIndex(weekIdx, dayIdx);
                // Days are counted upward without rolling over and normalized only once they pass
                // 28. With April 30 as the start, day 31 normalizes to May 1, so the month becomes
                // 5 and the day 1 before the next label.
                if (startDay > 28) {
                    startTime.setDay(startDay);
                    startTime.normalize();
                    startYear = startTime.getYear();
                    startMonth = startTime.getMonth() + 1;
                    startDay = startTime.getDay();
                }
                lunarHelper.setDate(startYear, startMonth, startDay);
                holidayLabels[index] = lunarHelper.getLunarText(false);
                lunarHolidayFlags[index] = lunarHelper.isFirstDay();
                // A cell counts as a holiday when its lunar date has special-day text or fu text;
                // otherwise the flag is cleared, so old values don't carry over between months.
                if (TextUtils.isEmpty(lunarHelper.getSpecialDayText()) && TextUtils.isEmpty(lunarHelper.getFuText())) {
                    holidayFlags[index] = false;
                } else {
                    holidayFlags[index] = true;
                }
                startDay = startDay + 1;
            }
            weekIdx = weekIdx + 1;
        }
        invalidate();
    }

    /**
     * Resolves all drawing colours for the current theme, running on every layout and every draw.
     * TongTou mode, a switch view that isn't a ClassicSwitchView and a classic switch view each
     * have their own palette, and freeTextColor is shared by all three.
     */
    private void updateColors() {
        // vendor theme overlay used to resolve the widget colors
        Context context = new ContextThemeWrapper(getContext(), 33947656);
        // The accent colour comes from the themed wrapper context, not from the view's own
        // context.
        accentColor = CalendarPrefs.getThemeAttrColor(
            context, android.R.attr.colorAccent, LOG_TAG);

        textColor = context.getColor(R.color.magic_theme_text_color);

        highlightColor = getResources().getColor(R.color.magic_grayblue_200, this.context.getTheme());

        // In TongTou mode textColor and highlightColor are replaced by the translucent activated
        // colour set above.
        if (HnUtils.isTongTouMode(this.context)) {
            // 主文本颜色
            primaryTextColor = context.getColor(R.color.magic_color_text_primary_dark);
            // 辅文本颜色
            secondaryTextColor = context.getColor(R.color.magic_color_text_secondary_dark);
            // 三级文本颜色
            tertiaryTextColor = context.getColor(R.color.magic_color_text_secondary_dark);
            // 主题颜色
            themeColor = context.getColor(R.color.magic_accent_custom_theme);
            // 文本颜色
            textColor = context.getColor(R.color.magic_activated_translucent);
            // 背景色
            highlightColor = getResources().getColor(R.color.magic_activated_translucent, this.context.getTheme());
            holidayTextColor = context.getColor(R.color.magic_activated_translucent);
            inverseTextColor = getContext().getColor(R.color.magic_text_primary_inverse);
        } else if (!(this.switchView instanceof ClassicSwitchView)) {
            // Palette for the custom-theme switch views.
            primaryTextColor = context.getColor(R.color.magic_color_text_primary_custom_theme);
            secondaryTextColor = context.getColor(R.color.magic_color_text_secondary_custom_theme);
            tertiaryTextColor = context.getColor(R.color.magic_color_text_secondary_custom_theme);
            themeColor = context.getColor(R.color.magic_accent_custom_theme);
            holidayTextColor = context.getColor(R.color.holiday_text_custom_theme);
            inverseTextColor = getContext().getColor(R.color.magic_text_primary_inverse_custom_theme);
        } else {
            primaryTextColor = context.getColor(R.color.magic_color_text_primary);
            secondaryTextColor = context.getColor(R.color.magic_color_text_secondary);
            tertiaryTextColor = context.getColor(R.color.magic_color_text_secondary);
            themeColor = context.getColor(R.color.magic_theme_color);
            // 节假日文本颜色
            holidayTextColor = context.getColor(R.color.month_view_holiday_text_color);
            inverseTextColor = getContext().getColor(R.color.magic_text_primary_inverse);
        }
        // Rest-label colour for free days, the same in every theme branch.
        freeTextColor = getContext().getColor(R.color.month_free_text_color);
    }

    /**
     * Reloads the rest data and the three switches on a pool thread, then calls postInvalidate,
     * which may be called from outside the UI thread.
     */
    public void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HnWidgetMonthView.this.initGetRestWork(context);
                HnWidgetMonthView.this.initGetRecSwitch(context);
                HnWidgetMonthView.this.initDisplayLocalCalendar(context);
                HnWidgetMonthView.this.initLocalHolidayBySwitch(context);
                HnWidgetMonthView.this.postInvalidate();
            }
        });
    }

    /**
     * Smallest today radius, used by size mode 1: an 11dp dimension on an expanded foldable in
     * landscape, otherwise the landscape or portrait minimum.
     */
    private float getMinTodayRadius() {
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return getResources().getDimension(R.dimen.dimen_11dp);
        }
        return getResources().getDimension(
                isLandscape ? R.dimen.widget_today_radius_min_land : R.dimen.widget_today_radius_min);
    }

    // 休息日、工作日数据的加载
    private void loadRestWorkData(ArrayList recInfudInfos) {
        // A null list leaves one zero base and keeps the day sets as they were. With 2.4 million
        // or more between a real Julian day and 0, that base never falls in onDraw's match range.
        if (recInfudInfos == null) {
            holidayJulianDays = new int[1];
            holidayJulianDays[0] = 0;
            return;
        }
        // Synchronized on the view because getData and the broadcast path may parse at the same
        // time; onDraw reads these fields without taking the lock.
        synchronized (this) {
            // The arrays are sized to the whole list, but null strings are skipped without
            // advancing index, so trailing bases can stay 0 and never match.
            holidayJulianDays = new int[recInfudInfos.size()];
            freeDaySets = new ArrayList<>(recInfudInfos.size());
            workDaySets = new ArrayList<>(recInfudInfos.size());
            String recessInfo = null;
            JSONArray freeArray = null;
            JSONArray workArray = null;
            int freeSize = 0;
            int workSize = 0;
            int index = 0;
            int julianDayIndex = 0;
            int defaultJulianDay = 0;
            // Scratch date in the default zone; setDateTime with the entry's year gives that
            // year's base Julian day.
            CalendarTime helpTime = new CalendarTime(CalendarTime.defaultTimeZone);
            for (int i = 0, size = recInfudInfos.size(); i < size; i++) {
                recessInfo = (String) recInfudInfos.get(i);
                if (recessInfo != null) {
                    try {
                        JSONObject recessObject = new JSONObject(recessInfo);
                        int year = recessObject.getInt("year");
                        helpTime.setDateTime(0, 0, 0, 1, 0, year);
                        helpTime.normalize();
                        if (index < holidayJulianDays.length) {
                            julianDayIndex = CalendarTime.toJulianDay(helpTime.normalize(),
                                    helpTime.getGmtOffset());
                            holidayJulianDays[index] = julianDayIndex;
                        }
                        // Day entries are kept as strings and compared with Integer.toString(dif)
                        // in onDraw. A workday entry "40" marks the cell 40 days after that year's
                        // base.
                        workArray = recessObject.getJSONArray("workday");
                        workSize = workArray.length();
                        HashSet<String> workDaySet = new HashSet<>();
                        for (int j = 0; j < workSize; j++) {
                            workDaySet.add(workArray.getString(j));
                        }
                        workDaySets.add(workDaySet);
                        freeArray = recessObject.getJSONArray("freeday");
                        freeSize = freeArray.length();
                        HashSet<String> freeDaySet = new HashSet<>();
                        for (int j = 0; j < freeSize; j++) {
                            freeDaySet.add(freeArray.getString(j));
                        }
                        freeDaySets.add(freeDaySet);
                    } catch (JSONException e) {
                        // On a parse error the base becomes 0 and empty sets are added only where
                        // missing, so the three lists stay aligned by index even if the workday
                        // set was added before the failure.
                        CalendarLog.error(LOG_TAG, "parse json fail, JSONException.");
                        if (index < holidayJulianDays.length) {
                            holidayJulianDays[index] = defaultJulianDay;
                        }
                        if (workDaySets.size() <= index) {
                            workDaySets.add(new HashSet<>());
                        }
                        if (freeDaySets.size() <= index) {
                            freeDaySets.add(new HashSet<>());
                        }
                    }
                    index = index + 1;
                }
            }
        }
    }

    /**
     * Restores the four switches and the rest data from a saved Bundle, then redraws. Missing keys
     * read as false and a missing recess list as null.
     */
    public final void restoreState(Bundle state) {
        if (state != null) {
            showRecess = state.getBoolean("showRecesskey");
            showLocalCalendar = state.getBoolean(DISPLAY_LOCAL_CALENDAR);
            isShowIslamic = state.getBoolean(ISLAMIC_CALENDAR);
            showLocalHoliday = state.getBoolean("displayLocalHolidayKey");
            try {
                ArrayList recessList = state.getStringArrayList(RECESS_INFO_KEY);
                // A null list gives the single zero base described in loadRestWorkData.
                loadRestWorkData(recessList);
            } catch (ArrayIndexOutOfBoundsException e) {
                CalendarLog.error(LOG_TAG, "initWidgetData, intent array index out of bounds exception.");
            }
            invalidate();
        }
    }

    /**
     * Only lasts until the next draw, because onDraw resets todayTime to the current clock before
     * using it.
     */
    public void updateToday(long time) {
        if (todayTime == null) {
            todayTime = new CalendarTime();
        }
        todayTime.set(time);
    }

    /**
     * Valid only when the displayed month is today's month; callers check isCurrentMonth first.
     */
    private int getTodayRow() {
        return monthGrid.getRowOf(todayTime.getDay());
    }

    /**
     * Moves to the month of time, clears the applied event mask and starts a festival query. In
     * mode 3 it also updates rowCount and cellHeight when the row count has changed after a
     * layout. The other modes only redraw, and the next onLayout recomputes the rows.
     */
    public final void updateMonthWithMode(int mode, long time) {
        CalendarTime currentTime = new CalendarTime();
        currentTime.set(time);
        currentTime.normalize();
        eventTime = -1;
        updateMonthData(currentTime, true);
        if (mode == 3) {
            int firstDayofWeek = MonthWidgetUtils.getFirstDayOfWeek3(context);
            int weekdayIndex = MonthWidgetUtils.getWeekdayIndex(currentTime.getYear(),
                    currentTime.getMonth(), firstDayofWeek, layoutFlag);
            // rowCount > 0 skips this before the first layout, when gridHeight is still unset.
            if (rowCount > 0 && weekdayIndex != rowCount) {
                rowCount = weekdayIndex;
                Resources resources = getResources();
                if (rowCount == DIVIDED && resources != null) {
                    bottomMargin = (int) resources.getDimension(R.dimen.large_widget_month_view_margin_bottom);
                } else if (resources != null) {
                    bottomMargin = (int) resources.getDimension(R.dimen.widget_month_view_margin_bottom);
                }
                if (rowCount != 0) {
                    cellHeight = (float) (gridHeight - bottomMargin) / rowCount;
                }
                invalidate();
            }
        } else {
            invalidate();
        }
    }

    /**
     * Stores the pressed cell in screen columns and arms touchDown, so the next draw paints the
     * pressed circle once; nothing is redrawn until refreshPressState.
     */
    @Override
    public final void selectCell(int row, int col) {
        highlightRow = row;
        highlightCol = col;
        touchDown = true;
        CalendarLog.debug(LOG_TAG,
                "HwWidgetMonthView-click mHighLightRow=" + highlightRow + ",mHightLightCol=" + highlightCol);
    }

    @Override
    public final void refreshPressState() {
        invalidate();
    }

    @Override
    protected final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (touchHelper != null) {
            touchHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    // 每一位对应一个格子是否有日程
    public void addCalendarEvent(long selectedDate) {
        // Bit i of selectedDate marks cell i, so a mask of 5 (binary 101) marks cells 0 and 2;
        // only bits 0 to 41 are read. The mask is stored as eventTime, so updateEventFlags skips
        // the same mask later.
        eventTime = selectedDate;
        boolean z;
        int i = 0;
        for (long mask = 1; i < 42; mask = mask << 1) {
            boolean[] zArr = eventDayFlags;
            if ((selectedDate & mask) == 0) {
                z = false;
            } else {
                z = true;
            }
            zArr[i] = z;
            i++;
        }
        invalidate();
    }

    protected int getWidgetMode() {
        return widgetMode;
    }

    public void clearHelper(CalendarTime time) {
        if (time == null) {
            CalendarLog.error(LOG_TAG, "clearHelper monthTime is null");
            return;
        }
        new MonthDisplayHelper(time.getYear(), time.getMonth(),
                MonthWidgetUtils.getFirstDayOfWeek3(getContext()));
    }

    /**
     * Clears the per-cell event flags without requesting a redraw or changing eventTime.
     */
    final void clearEventFlags() {
        Arrays.fill(eventDayFlags, false);
    }

    // -------------------------------------------------------------
    // widget 点击事件模块
    // -------------------------------------------------------------

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        // On hover enter, the row and column come from the raw pointer position without the
        // padding or margins. The index is built before the right-to-left mirror, while
        // formatDayDescription gets the mirrored column. Any non-null event is reported as
        // handled.
        if (event == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            int col = (int) (event.getX() / cellWidth);
            int row = (int) (event.getY() / cellHeight);
            int index = (int) (row * 7L + col);
            if (CalendarPrefs.isRtlLanguage()) {
                col = MAX_COLUMN - col;
            }
            String desc = formatDayDescription(row, col, index);
            StringBuilder builder = new StringBuilder();
            builder.append(desc);
            announceForAccessibility(builder);
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
        return true;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The accessibility helper gets key and hover events first, and the normal View handling
        // runs only when it declines them.
        if (touchHelper != null && touchHelper.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected final boolean dispatchHoverEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Row-major cell index, so (2, 3) gives 17; any negative argument gives cell 0.
     */
    private static int toIndex(int weekIdx, int dayIdx) {
        if (weekIdx < 0 || dayIdx < 0) {
            return 0;
        }
        return weekIdx * 7 + dayIdx;
    }

    /**
     * Spoken date for a cell. A cell outside the displayed month with index below 21, the first
     * three rows, is treated as previous month, any later one as next month. The date is formatted
     * with year.
     */
    private String formatDayDescription(int row, int col, int index) {
        CalendarTime helpTime = new CalendarTime();
        helpTime.setYear(monthGrid.getYear());
        if (!monthGrid.isWithinCurrentMonth(row, col)) {
            if (index < 21) {
                helpTime.setMonth(monthGrid.getMonth() - 1);
            } else {
                helpTime.setMonth(monthGrid.getMonth() + 1);
            }
        } else {
            helpTime.setMonth(monthGrid.getMonth());
        }
        helpTime.setDay(monthGrid.getDayAt(row, col));

        long time = helpTime.normalize();
        return DateUtils.formatDateTime(getContext(), time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    // 为无障碍模式登记一个格子的区域和描述
    private void addAccessibilityItem(int row, Rect rect, int col) {
        // Registers the cell as a virtual accessibility item of one cell's width and height from
        // the rect's top-left; it does nothing unless touch exploration was on at construction.
        if (touchExplorationEnabled) {
            int index = toIndex(row, col);
            if (touchHelper != null) {
                String desc = formatDayDescription(row, col, index);
                int left = rect.left;
                int top = rect.top;
                touchHelper.addItem(left, top, (int) (left + cellWidth), (int) (top + cellHeight), desc);
            }
        }
    }

    // -------------------------------------------------------------
    // 生命周期/尺寸计算/选择/绘制
    // -------------------------------------------------------------

    @Override
    protected final void onAttachedToWindow() {
        // Registers once per attach. Senders must hold the calendar access permission, and the
        // flags value 2 is Context.RECEIVER_EXPORTED.
        super.onAttachedToWindow();
        if (receiver == null) {
            receiver = new CalendarBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.calendar.downloaddatafinish");
            intentFilter.addAction("com.android.calendar.recess_state_change");
            intentFilter.addAction("com.android.calendar.display_local_calendar");
            intentFilter.addAction("com.hihonor.calendar.display_local_holiday");
            getContext().registerReceiver(receiver, intentFilter,
                    "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null, 2);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Clearing the field lets a later attach register a fresh receiver.
        super.onDetachedFromWindow();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceUtils.setPcMode(CalendarUtils.isLandCapable(getContext()));
        if (switchView != null) {
            isLandscape = switchView.updateParentSize();
        } else if (DeviceUtils.isPhoneLayout(getContext())) {
            isLandscape = false;
        }
        invalidate();
        androidx.concurrent.futures.b_2.g(LOG_TAG,
                new StringBuilder("HwWidgetMonthView onConfigurationChanged mIsLand =  "), isLandscape);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ValmeBexUtil.loadDisplayMode();
        if (switchView == null) {
            CalendarLog.warn(LOG_TAG, " layout error ");
            return;
        }
        int parentWidgetHeight = switchView.getParentHeight();
        int parentWidgetWidth = switchView.getParentWidth();
        if (parentWidgetHeight <= 0 || parentWidgetWidth <= 0) {
            CalendarLog.warn(LOG_TAG, " layout parent size 0");
            return;
        }
        isLandscape = switchView.updateParentSize();
        widgetMode = 2;

        // Example: a switch view 540px wide in a 720px parent gives 0.75, below the 0.78 limit
        // used by getTodayTempRadius on a folded device.
        widthPercent = (float) switchView.getWidth() / parentWidgetWidth;
        // With layoutFlag 0 the mode comes from the switch view's share of its parent height; any
        // other layoutFlag keeps mode 2.
        if (layoutFlag == 0) {
            widgetMode = MonthWidgetUtils
                    .getSizeLevel((float) switchView.getHeight() / parentWidgetHeight, isLandscape);
        } else {
            widgetMode = 2;
        }
        CalendarLog.info(LOG_TAG, " WidgetMode:" + this.widgetMode + " mIsLand:" + isLandscape
                + " mWidthPercent" + widthPercent);

        Resources resources = getResources();
        switch (widgetMode) {
            case 1:
                // Mode 1 normally uses the full height. On a folded foldable whose size level
                // comes out as 3, a fifth of the switch view height is reserved instead, so a
                // 500px switch view removes 100px.
                gridHeight = getHeight();
                if (ValmeBexUtil.isFoldable() && !ValmeBexUtil.isFoldExpanded()) {
                    int parentHeight = switchView.getParentHeight();
                    if (parentHeight <= 0) {
                        CalendarLog.warn(LOG_TAG, " valmeBexHalfDisplayViewHeight parent size 0");
                    } else {
                        float percent = (float) switchView.getHeight() / parentHeight;
                        if (MonthWidgetUtils.getSizeLevel(percent, isLandscape) == 3) {
                            float f = switchView.getHeight() / 5.0f;
                            gridHeight = (int) (getHeight() - f);
                        }
                    }
                }
                // Mode 1 scales its dimensions by RADIUS_TX, so a 20px day size becomes 17.8px.
                dayNumberTextSize = resources.getDimension(getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? R.dimen.month_day_size_land : R.dimen.month_day_size) * RADIUS_TX;
                lunarTextSize = resources.getDimension(isLandscape ? R.dimen.month_lunar_size_land
                        : R.dimen.month_lunar_size) * RADIUS_TX;
                restWorkTextSize = resources.getDimension(R.dimen.rest_work_size) * RADIUS_TX;
                restMarginTop = resources.getDimension(R.dimen.rest_margin_top_offset) * RADIUS_TX;
                eventPointRadius = (int) (resources
                        .getDimensionPixelSize(R.dimen.widget_event_point_radius) * RADIUS_TX);
                eventPointOffsetY = resources.getDimensionPixelOffset(isChineseRegion
                        ? R.dimen.widget_event_point_offsetY : R.dimen.widget_event_point_no_lunar_offsetY)
                        * RADIUS_TX;
                dayNumberOffsetY = resources.getDimensionPixelOffset(isChineseRegion
                        ? R.dimen.widget_day_num_offsetY : R.dimen.dimen_1dp);
                todayBgOffsetY = resources.getDimensionPixelSize(isChineseRegion
                        ? R.dimen.widget_today_bg_offsetY : R.dimen.widget_today_bg_no_lunar_offsetY);
                eventPointOffsetY = resources.getDimensionPixelOffset(isChineseRegion
                        ? R.dimen.widget_event_point_offsetY : R.dimen.widget_event_point_no_lunar_offsetY);
                lunarOffsetY = resources.getDimensionPixelOffset(R.dimen.widget_month_lunar_min_offsetY);
                dayNumberOffsetX = resources.getDimension(isLandscape
                        ? R.dimen.dimen_4dp : R.dimen.dimen_1dp);
                break;
            case 2:
                // In mode 2, phone layouts keep full dimensions, short curved-screen widgets use
                // 0.7 and every other case uses 0.89.
                gridHeight = getHeight();
                verticalOffset = resources.getDimension(R.dimen.month_widget_vertical_offset);
                if (DeviceUtils.isPhoneLayout(context)) {
                    scaleTextSizes(1.0f);
                } else if (switchView.getHeight() < CURVED_RADIUS_T1 && DeviceUtils.isCurvedScreenActive()) {
                    scaleTextSizes(CURVED_RADIUS_TX);
                } else {
                    scaleTextSizes(RADIUS_TX);
                }
                break;
            case 3:
                // Mode 3 keeps a fifth of the switch view height below the grid. On phones the
                // grid height is instead six maxItemHeight rows plus 28dp plus the month title
                // height.
                float eventItemViewHeight = switchView.getHeight() / 5.0f;
                gridHeight = (int) (getHeight() - eventItemViewHeight);
                if (DeviceUtils.isPhoneLayout(context)) {
                    switchView.findViewById(R.id.week_title);
                    View monthTitle = switchView.findViewById(R.id.month_title);
                    float eventListHeight = getResources().getDimension(R.dimen.dimen_28dp)
                            + monthTitle.getHeight();
                    gridHeight = (int) (maxItemHeight * 6 + eventListHeight);
                }
                scaleTextSizes(1.0f);
                restWorkTextSize = resources.getDimension(isLandscape ? R.dimen.rest_work_size_larger_land
                        : R.dimen.rest_work_size_larger);
                break;
            default:
                break;
        }
        switch (widgetMode) {
            case 1:
                // The today radius follows the mode: the minimum in mode 1, in mode 2 the phone
                // circle dimension, the landscape mid radius or a 0.7 or 0.89 scaled circle, and
                // in mode 3 the full or landscape maximum.
                todayRadius = getMinTodayRadius();
                break;
            case 2:
                float midLandRadius = getResources().getDimension(R.dimen.widget_today_radius_mid_land);
                float circleRadius = getResources()
                        .getDimension(R.dimen.month_view_day_number_background_circle_radius);
                if (DeviceUtils.isPhoneLayout(context)) {
                    todayRadius = circleRadius;
                } else if (isLandscape) {
                    todayRadius = midLandRadius;
                } else if (switchView.getHeight() < CURVED_RADIUS_T1 && DeviceUtils.isCurvedScreenActive()) {
                    todayRadius = circleRadius * CURVED_RADIUS_TX;
                } else {
                    todayRadius = circleRadius * RADIUS_TX;
                }
                break;
            case 3:
                todayRadius = getResources().getDimension(isLandscape ? R.dimen.widget_today_radius_max_land
                        : R.dimen.month_view_day_number_background_circle_radius);
                break;
            default:
                break;
        }
        // Colours are resolved here, after switchView is known, because the palette depends on the
        // switch view type.
        updateColors();

        // Old virtual items are dropped; onDraw adds them again for the new geometry.
        if (touchHelper != null) {
            touchHelper.clearItems();
        }

        // Number of week rows the displayed month needs, as reported by
        // MonthWidgetUtils.getWeekdayIndex.
        rowCount = MonthWidgetUtils.getWeekdayIndex(displayTime.getYear(),
                displayTime.getMonth(), weekStart, layoutFlag);
        if (rowCount == DIVIDED && getResources() != null) {
            bottomMargin = (int) getResources().getDimension(R.dimen.large_widget_month_view_margin_bottom);
        } else if (getResources() != null) {
            bottomMargin = (int) getResources().getDimension(R.dimen.widget_month_view_margin_bottom);
        }
        if (layoutFlag == 0) {
            weekTitleMarginStart = getResources().getDimension(R.dimen.widget_week_title_margin_x);
            weekTitleMarginEnd = getResources().getDimension(R.dimen.widget_week_title_margin_x_end);
        } else {
            weekTitleMarginStart = getResources().getDimension(R.dimen.widget_week_title_margin_x_large);
            weekTitleMarginEnd = getResources().getDimension(R.dimen.widget_week_title_margin_x_end_large);
        }
        isLandscape = switchView.updateParentSize();
        // Portrait cell width. A 700px view with 14px margins on each side gives (700 - 28) / 7 =
        // 96px.
        if (!isLandscape) {
            cellWidth = (getWidth() - weekTitleMarginStart - weekTitleMarginEnd) / 7f;
        }

        // In landscape the extra week-title margin is also subtracted from the width before
        // dividing by 7.
        if (isLandscape && ((ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded())
                || isLandscape)) {
            if (isLandscape) {
                weekTitleMarginX = (int) getResources().getDimension(R.dimen.widget_week_title_margin_x);
            } else {
                weekTitleMarginX = 0;
            }
            cellWidth = (getWidth() - weekTitleMarginStart - weekTitleMarginEnd - weekTitleMarginX) / 7f;
        }

        // Example: gridHeight 600, bottomMargin 24 and 6 rows give (600 - 24) / 6 = 96px per row.
        if (rowCount != 0) {
            cellHeight = (float) (gridHeight - bottomMargin) / rowCount;
        }
        // Phone layouts with layoutFlag 0 may cap rows at maxItemHeight through adjustCellHeight.
        // Mode 1 on a folded foldable does so only when its size level differs from 1.
        if (DeviceUtils.isPhoneLayout(context) && rowCount != 0 && layoutFlag == 0) {
            if (widgetMode == 1) {
                cellHeight = (float) (gridHeight - bottomMargin) / rowCount;
                if (ValmeBexUtil.isFoldable() && !ValmeBexUtil.isFoldExpanded()) {
                    int parentHeight = switchView.getParentHeight();
                    if (parentHeight <= 0) {
                        CalendarLog.warn(LOG_TAG, " calculateValmeBexCellHeight parent size 0");
                    } else {
                        float percent = (float) switchView.getHeight() / parentHeight;
                        if (MonthWidgetUtils.getSizeLevel(percent, isLandscape) == 1) {
                            cellHeight = (float) (gridHeight - bottomMargin) / rowCount;
                        } else {
                            adjustCellHeight();
                        }
                    }
                }
            } else {
                adjustCellHeight();
            }
        }

        // Example: an id of "12" parses to 12 and marks a non-default calendar, "3" does not, and
        // "0001" is named explicitly as default. A non-default calendar hides the lunar first-day
        // underlines.
        String changedCalendar = HnUtils.getChangedCalendarDisplayId(context);
        if (NOT_NON_DEFAULT_CALENDAR_ID.equals(changedCalendar)) {
            isNonDefaultCalendar = false;
        } else if (CalendarUtils.stringToInt(changedCalendar) >= 10) {
            isNonDefaultCalendar = true;
        } else {
            isNonDefaultCalendar = false;
        }
    }

    /**
     * Uses maxItemHeight per row when the view fits rowCount such rows plus the event list,
     * otherwise divides the grid evenly. With maxItemHeight 80, 5 rows and a 200px list, a 650px
     * view gets 80px rows and a 550px view gets the even split.
     */
    private void adjustCellHeight() {
        float viewHeight = getHeight();
        float itemHeight = rowCount * maxItemHeight;
        float eventListItemViewHeight = getResources().getDimension(R.dimen.widget_eventview_list_height);
        if (viewHeight < eventListItemViewHeight + itemHeight) {
            cellHeight = (float) (gridHeight - bottomMargin) / rowCount;
        } else {
            cellHeight = maxItemHeight;
        }
    }

    /**
     * Paints the month. It refreshes colours and today, places the today circle, then walks the
     * rows in order, keeping index and julianDay in step. For each cell it recomputes the rest and
     * work flags, then draws circles, dots, the number and labels in the landscape or portrait
     * style. The pressed circle comes last in portrait.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.translate(padding, padding);
        updateColors();
        if (touchHelper != null) {
            touchHelper.clearItems();
        }
        // todayTime is reset to the current clock on every draw, so the today marker follows date
        // changes without a month update.
        if (todayTime == null) {
            todayTime = new CalendarTime();
        }
        todayTime.set(CalendarTime.currentMillis());
        if (!TextUtils.isEmpty(timeZone)) {
            todayTime.setTimeZone(timeZone);
        }
        monthGrid.getColumnOf(1);
        // In portrait the today circle is drawn before any cell, so numbers and labels paint over
        // it. drawHighlightCircle gets the screen column, while todayCol keeps the logical one.
        if (!isLandscape) {
            if (isCurrentMonth()) {
                int row = todayRow = getTodayRow();
                int col;
                if (MonthWidgetUtils.isRtlLanguage(getContext())) {
                    col = MAX_COLUMN - monthGrid.getColumnOf(todayTime.getDay());
                    todayCol = MAX_COLUMN - col;
                } else {
                    col = monthGrid.getColumnOf(todayTime.getDay());
                    todayCol = col;
                }
                drawHighlightCircle(canvas, col, row);
            } else {
                todayRow = -1;
                todayCol = -1;
            }
        } else if (isCurrentMonth()) {
            // In landscape the today circle is drawn inside the cell loop; here only todayRow and
            // todayCol are stored.
            todayRow = getTodayRow();
            if (MonthWidgetUtils.isRtlLanguage(getContext())) {
                todayCol = MAX_COLUMN - (MAX_COLUMN - monthGrid.getColumnOf(todayTime.getDay()));
            } else {
                todayCol = monthGrid.getColumnOf(todayTime.getDay());
            }
        } else {
            todayRow = -1;
            todayCol = -1;
        }

        weekStart = MonthWidgetUtils.getFirstDayOfWeek3(getContext());
        // The weekend set is looked up again on every draw, so it follows the Islamic-calendar
        // switch.
        highlightDays = MonthWidgetUtils.getWeekendDays(getContext(), isShowIslamic);
        CalendarUtils.resetNumberFormat();
        Rect rect = new Rect();

        // julianDay starts at the first cell and goes up by one per cell together with index, so
        // julianDay - julianDayOffset equals index inside the loop.
        int julianDay = julianDayOffset;
        int index = 0;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < SEVEN_DAY; col++) {
                // Without parsed rest data every cell's rest and work flags are cleared.
                if (holidayJulianDays == null || workDaySets == null || freeDaySets == null) {
                    freeDayFlags[index] = false;
                    workDayFlags[index] = false;
                } else {
                    boolean isInHolidayFullRange = false;
                    int startIndex = 0;

                    // 找到包含当前日期的那一年的节假日数据
                    for (startIndex = 0; startIndex < holidayJulianDays.length; startIndex++) {
                        // Picks the first year entry whose base lies near this day. With a base of
                        // 2460000 and a cell day of 2460040, dif is 40, inside the range, so that
                        // year's sets are consulted with the key "40".
                        int dif = julianDay - holidayJulianDays[startIndex];
                        if (dif > -5 && dif < 290) {
                            isInHolidayFullRange = true;
                            break;
                        }
                    }

                    // The index bound check keeps a larger rowCount from writing past the 42 flag
                    // slots.
                    if (index >= 0 && index < freeDayFlags.length) {
                        if (startIndex < 0 || startIndex >= holidayJulianDays.length
                                || !isInHolidayFullRange) {
                            freeDayFlags[index] = false;
                            workDayFlags[index] = false;
                        } else {
                            // dif 是当前日期与该年节假日起始日期相差天数
                            int dif = julianDay - holidayJulianDays[startIndex];
                            // Size checks keep a shorter set list from being read out of range;
                            // the flag then keeps its value from the previous draw.
                            if (startIndex < freeDaySets.size()) {
                                freeDayFlags[index] = (freeDaySets.get(startIndex) != null
                                        && freeDaySets.get(startIndex).contains(Integer.toString(dif)));
                            }
                            if (startIndex < workDaySets.size()) {
                                workDayFlags[index] = (workDaySets.get(startIndex) != null
                                        && workDaySets.get(startIndex).contains(Integer.toString(dif)));
                            }
                        }
                    } else {
                        CalendarLog.error(LOG_TAG, "index is out of mIsFreeDays boundary");
                    }
                }

                // Landscape style: the number sits at todayBgEventX, half a radius left of the
                // cell centre, with the rest and festival labels to its right and the event dot to
                // its left.
                if (isLandscape) {
                    boolean isCurrentMonth = monthGrid.isWithinCurrentMonth(row, col);
                    boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
                    float adjustedCol = isRtl ? (MAX_COLUMN - col) : col;
                    float x = adjustedCol * cellWidth + dayNumberOffsetX;
                    float y = row * cellHeight;
                    x = x + weekTitleMarginStart;
                    rect.left = (int) x;
                    rect.top = (int) y;
                    rect.right = (int) (x + cellWidth);
                    rect.bottom = (int) (y + cellHeight);
                    boolean isToday = isTodayCell(row, col);
                    boolean isHighlight = isHighlightCell(row, col, isRtl);
                    // Festival and lunar labels appear only in the Chinese region and when either
                    // the local calendar or the local holiday switch is on.
                    boolean showFestival = isChineseRegion
                            && (showLocalCalendar || showLocalHoliday);

                    numberPaint.setTextSize(dayNumberTextSize);
                    float todayBgEventX = (rect.left + rect.right) / 2f - todayRadius / 2f;
                    float centerY = (rect.top + rect.bottom) / 2f;
                    // Baselines for the festival and rest texts; without festival labels the rest
                    // label moves to the event text line.
                    float eventTextY = CalendarUtils.getTextBaselineOffset(festivalPaint, centerY, 2)
                            + DEFAULT_BG_OFFSETY;
                    float workTextY = CalendarUtils.getTextBaselineOffset(festivalPaint, centerY, 3) + 2.5f;
                    if (!showFestival) {
                        workTextY = eventTextY;
                    }
                    // Label x starts one radius right of the number's centre, less moveDistance;
                    // outside mode 1 it moves 2px further right unless a circle is drawn on the
                    // cell.
                    float holidayTextX = todayRadius + todayBgEventX - moveDistance;
                    if (widgetMode != 1) {
                        holidayTextX += !isToday && !isHighlight ? 2f : 0f;
                    }

                    boolean isRecessDay = isRecessCell(toIndex(row, col));
                    float smallHolidayTextY = CalendarUtils.getTextBaselineOffset(festivalPaint, centerY, 1)
                            + DEFAULT_BG_OFFSETY;
                    // On rest days the festival label uses the baseline from option 1 instead of
                    // the event baseline.
                    float festivalTextY = isRecessDay ? smallHolidayTextY : eventTextY;

                    String number = CalendarUtils
                            .formatNumber(monthGrid.getDayAt(row, col));
                    float numberScaleSize = todayRadius;
                    float numberWidth = numberPaint.measureText(number);
                    float eventPointRadiusPadding = getResources()
                            .getDimension(R.dimen.widget_event_point_left_margin);
                    // The event dot sits left of the number, one margin and one dot radius beyond
                    // half the number width, or beyond the circle radius when the cell has a today
                    // or pressed circle.
                    float eventPointX = todayBgEventX - numberWidth / 2f
                            - eventPointRadiusPadding - eventPointRadius;
                    if (isToday || isHighlight) {
                        eventPointX = todayBgEventX - numberScaleSize
                                - eventPointRadiusPadding - eventPointRadius;
                    }
                    float eventCircleY = centerY + DEFAULT_BG_OFFSETY;

                    // Filled today circle centred on the number position.
                    if (isToday) {
                        float scaleSize = todayRadius;
                        Rect eventRect = new Rect();
                        float eventLeft = todayBgEventX - scaleSize;
                        float eventTop = eventCircleY - scaleSize;
                        eventRect.left = (int) eventLeft;
                        eventRect.top = (int) eventTop;
                        eventRect.right = (int) (eventLeft + scaleSize + scaleSize);
                        eventRect.bottom = (int) (eventTop + scaleSize + scaleSize);
                        drawTodayCircle(canvas, eventRect);
                    }

                    // Pressed circle at alpha 51. touchDown is cleared once it is drawn, so it
                    // appears for one frame; it is skipped when the pressed cell is today.
                    if (isHighlight && !isToday) {
                        float scaleSize = todayRadius;
                        if (touchDown && getVisibility() == View.VISIBLE) {
                            checkHighlightCell();
                            if (!isHighlightOnToday()) {
                                Rect eventRect = new Rect();
                                float eventLeft = todayBgEventX - scaleSize;
                                float eventTop = eventCircleY - scaleSize;
                                eventRect.left = (int) eventLeft;
                                eventRect.top = (int) eventTop;
                                eventRect.right = (int) (eventLeft + scaleSize + scaleSize);
                                eventRect.bottom = (int) (eventTop + scaleSize + scaleSize);
                                circlePaint.setColor(themeColor);
                                circlePaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
                                float drawingY = (eventRect.top + eventRect.bottom) * 0.5f;
                                drawingY = adjustCircleCenterY(drawingY);
                                canvas.drawCircle((eventRect.left + eventRect.right) * 0.5f, drawingY, todayRadius,
                                        circlePaint);
                                touchDown = false;
                            }
                        }
                    }
                    // 日程圆点
                    int julianDateIndex = julianDay - julianDayOffset;
                    // Counts are read by the cell index, and a list shorter than the grid gives 0.
                    int holidaysSize =
                            (holidayCounts != null && julianDateIndex < holidayCounts.size())
                                    ? ((Integer) holidayCounts.get(julianDateIndex)).intValue() : 0;
                    if ((eventDayFlags[julianDateIndex] || holidaysSize >= 2)
                            && eventDrawable != null) {
                        Rect eventRect = new Rect();
                        eventRect.top = (int) (eventCircleY - eventPointRadius);
                        eventRect.bottom = eventRect.top + eventPointRadius * DIAMETER;
                        eventRect.left = (int) (eventPointX - eventPointRadius);
                        eventRect.right = eventRect.left + eventPointRadius * DIAMETER;
                        circlePaint.setColor(themeColor);
                        // Dot alpha depends on the theme: 127 or 63 on black and ZhiZhen themes,
                        // 76 or 38 on the others, the higher value for days in the displayed
                        // month.
                        if (HSVUtils.isBlackThemes(context) || HnUtils
                            .isZhiZhenTheme()) {
                            if (isCurrentMonth) {
                                circlePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_127);
                            } else {
                                circlePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_63);
                            }
                        } else {
                            if (isCurrentMonth) {
                                circlePaint.setAlpha(THEME_FIVE_SIX_ALPHA_76);
                            } else {
                                circlePaint.setAlpha(THEME_FIVE_SIX_ALPHA_38);
                            }
                        }
                        canvas.drawCircle((eventRect.left + eventRect.right) * 0.5f,
                                (eventRect.top + eventRect.bottom) * 0.5f, eventPointRadius, circlePaint);
                    }

                    // 日期数字的绘制
                    float dayTextY = CalendarUtils.getTextBaselineOffset(numberPaint, centerY, 2)
                            + DEFAULT_BG_OFFSETY;
                    // Registers the cell for accessibility before its number is drawn.
                    addAccessibilityItem(row, rect, col);
                    boolean isMonthDays = monthGrid.isWithinCurrentMonth(row, col);
                    // Weekday number from 1 to 7 for this column: with weekStart 1, column 6 gives
                    // (1 + 6 - 1) % 7 + 1 = 7.
                    int number1 = (weekStart + col - 1) % 7;
                    boolean weekend = highlightDays.contains(number1 + 1);
                    numberPaint.setTextSize(dayNumberTextSize);
                    // Today's number is opaque white. Other numbers use the primary colour, 127
                    // alpha on weekends, and 51 alpha outside the month, which replaces the
                    // weekend value.
                    if (isTodayCell(row, col)) {
                        numberPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    } else {
                        numberPaint.setColor(primaryTextColor);
                        if (weekend) {
                            numberPaint.setAlpha(BLACK_THEME_SOLID_ALPHA_127);
                        }
                        if (!isMonthDays) {
                            numberPaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
                        }
                    }
                    numberPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(CalendarUtils.formatNumber(monthGrid.getDayAt(row, col)),
                            todayBgEventX, dayTextY, numberPaint);

                    // 日期旁边的 休/班 的绘制
                    if (isRecessDay) {
                        // The label is chosen from the flags of the same cell index that decided
                        // isRecessDay.
                        int recessIndex = toIndex(row, col);
                        String text;
                        if (isRecessCell(recessIndex)) {
                            text = workDayFlags[recessIndex] ? workLabel : freeLabel;
                        } else {
                            text = "";
                        }
                        if (!TextUtils.isEmpty(text)) {
                            festivalPaint.setTextSize(restWorkTextSize);
                            festivalPaint.setTextAlign(Paint.Align.LEFT);
                            boolean workTextEqual = workLabel.equals(text);
                            int workTextColor = workTextEqual ? textColor : freeTextColor;
                            festivalPaint.setColor(workTextColor);
                            // Full alpha for days in the displayed month, 76 or 51 depending on
                            // the theme for the others.
                            setRecessPaintAlpha(monthGrid.isWithinCurrentMonth(row, col));
                            boolean highlight = isHighlightCell(row, col, MonthWidgetUtils
                                    .isRtlLanguage(getContext()));
                            float recessX;
                            // The label moves two paddings right when today's or the pressed
                            // circle occupies the cell.
                            if (isTodayCell(row, col)) {
                                recessX = restWorkPadding * 2 + holidayTextX;
                            } else if (!highlight) {
                                recessX = holidayTextX;
                            } else {
                                recessX = restWorkPadding * 2 + holidayTextX;
                            }
                            canvas.drawText(text, recessX, workTextY, festivalPaint);
                        }
                    }
                    if (showFestival) {
                        // getDayFestivalLabel may set holidayFlags for this cell as a side effect,
                        // so it has to run before the flag is read below.
                        String festival = HnUtils.getDayNumberFestivalString(
                                getDayFestivalLabel(row, col), lunarTextSize);
                        if (!TextUtils.isEmpty(festival)) {
                            festivalPaint.setTextSize(lunarTextSize);
                            int cellIndex = row * 7 + col;
                            if (holidayFlags[cellIndex]) {
                                festivalPaint.setColor(holidayTextColor);
                                boolean festivalMonthDays = monthGrid.isWithinCurrentMonth(row, col);
                                // Either theme branch gives the same result: 255 inside the
                                // displayed month and 96 outside it.
                                if (!HSVUtils.isBlackThemes(context) && !HnUtils.isZhiZhenTheme()) {
                                    if (festivalMonthDays) {
                                        festivalPaint.setAlpha(255);
                                    } else {
                                        festivalPaint.setAlpha(96);
                                    }
                                } else if (festivalMonthDays) {
                                    festivalPaint.setAlpha(255);
                                } else {
                                    festivalPaint.setAlpha(96);
                                }
                            } else {
                                festivalPaint.setColor(secondaryTextColor);
                            }
                            festivalPaint.setTextAlign(Paint.Align.LEFT);
                            if (isTodayCell(row, col)) {
                                holidayTextX = restWorkPadding * 2 + holidayTextX;
                            } else if (isHighlightCell(row, col, MonthWidgetUtils.isRtlLanguage(getContext()))) {
                                holidayTextX = restWorkPadding * 2 + holidayTextX;
                            }
                            canvas.drawText(festival, holidayTextX, festivalTextY, festivalPaint);
                            // 农历日期
                            lunarTime.setJulianDay(julianDayOffset + cellIndex);
                            // LunarDateText takes a 1-based month, so the zero-based month from
                            // lunarTime is raised by one.
                            lunarHelper.setDate(lunarTime.getYear(), lunarTime.getMonth() + 1, lunarTime.getDay());
                            // The underline marks a lunar first day and is drawn only when a label
                            // is shown, the calendar is the default one and the local calendar
                            // switch is on.
                            if (lunarHelper.isFirstDay() && !TextUtils.isEmpty(festival)
                                    && !isNonDefaultCalendar && showLocalCalendar) {
                                boolean lunarMonthDays = monthGrid.isWithinCurrentMonth(row, col);
                                linePaint.reset();
                                linePaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_1dp));
                                String lunarStr = getResources().getString(R.string.lunarcalendar);
                                float lineRight = festivalPaint.measureText(lunarStr) + holidayTextX;
                                linePaint.setColor(themeColor);
                                if (HSVUtils.isBlackThemes(context) || HnUtils.isZhiZhenTheme()) {
                                    if (!lunarMonthDays) {
                                        linePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_63);
                                    }
                                } else {
                                    if (!lunarMonthDays) {
                                        linePaint.setAlpha(THEME_FIVE_SIX_ALPHA_38);
                                    }
                                }
                                // The underline runs 2dp below the label baseline, rounded to a
                                // whole pixel, and spans the width of the lunar calendar string.
                                float lineY = Math.round(getResources().getDimension(R.dimen.dimen_2dp)
                                        + festivalTextY);
                                canvas.drawLine(holidayTextX, lineY, lineRight, lineY, linePaint);
                            }
                        }
                    }
                } else {
                    // Portrait style: the number is centred in its cell, or shifted left when a
                    // rest label follows it, with the event dot and the festival label below.
                    boolean isCurrentMonth = monthGrid.isWithinCurrentMonth(row, col);
                    boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
                    int adjustedCol = isRtl ? (MAX_COLUMN - col) : col;
                    float x = adjustedCol * cellWidth - dayNumberOffsetX;
                    float y;
                    // Rows move up by verticalOffset on expanded foldables or active curved
                    // screens, the same rule as isFoldOrOther.
                    if ((ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded())
                            || DeviceUtils.isCurvedScreenActive()) {
                        y = row * cellHeight - verticalOffset;
                    } else {
                        y = row * cellHeight;
                    }
                    x = x + weekTitleMarginStart;
                    rect.left = (int) x;
                    rect.top = (int) y;
                    rect.right = (int) (x + cellWidth);
                    rect.bottom = (int) (y + cellHeight);
                    boolean isToday = isTodayCell(row, col);

                    // setNumPaint resets size, alignment and colour for each cell. Because
                    // setColor also sets alpha, the dimming from the previous cell does not carry
                    // over.
                    setNumPaint(isToday);

                    // todayCol is logical, so it is mirrored back to a screen column for
                    // right-to-left drawing.
                    int todayDrawCol = isRtl ? MAX_COLUMN - todayCol : todayCol;
                    if (isToday) {
                        if (switchView != null && switchView.getIsTap()) {
                            numberPaint.setColor(inverseTextColor);
                            drawHighlightCircle(canvas, todayDrawCol, todayRow);
                        }
                    }

                    // Weekend numbers get 127 alpha and out-of-month numbers 51, the later call
                    // replacing the earlier one.
                    int number = (col + weekStart - 1) % 7;
                    boolean isWeekend = highlightDays.contains(number + 1);
                    if (!isToday && isWeekend) {
                        numberPaint.setAlpha(BLACK_THEME_SOLID_ALPHA_127);
                    }
                    if (!isCurrentMonth) {
                        numberPaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
                    }

                    // Reset because the previous cell's label may have left a lower alpha on the
                    // shared festival paint.
                    festivalPaint.setAlpha(0xff);
                    String number1 = CalendarUtils.formatNumber(monthGrid.getDayAt(row, col));
                    boolean isMonthDays = monthGrid.isWithinCurrentMonth(row, col);
                    float numberX = (rect.left + rect.right) / 2f;
                    float numberY = getTextBaseline(rect);
                    int index1 = toIndex(row, col);

                    // 休息/上班
                    if (isRecessCell(index1)) {
                        // Today's rest label is opaque white on the filled circle; other cells use
                        // textColor for work days and freeTextColor for rest days.
                        festivalPaint.setTextSize(restWorkTextSize);
                        if (isTodayCell(row, col)) {
                            festivalPaint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                        } else {
                            boolean workTextEqual = workDayFlags[index1];
                            int workTextColor = workTextEqual ? textColor : freeTextColor;
                            festivalPaint.setColor(workTextColor);
                        }
                        // The number is drawn left-aligned at an x from LogBuilder.scaleValue. The
                        // label starts half the number width right of the cell centre: a cell from
                        // 100 to 196 with a 20px number gives (100 + 196 + 20) / 2 = 158, or 156
                        // with the 2px shift.
                        numberPaint.setTextAlign(Paint.Align.LEFT);
                        float paint = numberPaint.measureText(number1);
                        festivalPaint.setTextAlign(Paint.Align.LEFT);
                        numberX = LogBuilder.scaleValue(cellWidth, paint, 2.0f, rect.left);
                        float recessX;
                        if (PRODUCT_ELN2.equals(SystemPropertiesEx.get(PRODUCT))) {
                            recessX = (rect.left + rect.right + paint) / 2f;
                        } else {
                            recessX = (rect.left + rect.right + paint) / 2f - 2f;
                        }
                        setRecessPaintAlpha(isMonthDays);

                        String workStatusText = workDayFlags[index1] ? workLabel : freeLabel;
                        // The label baseline is lifted above the number baseline by half the label
                        // size, with restMarginTop and 2px added.
                        float recessY = CalendarUtils.getTextBaselineOffset(festivalPaint, numberY, 3)
                                + restMarginTop - restWorkTextSize / 2f + 2f;

                        // On phones, mode 1 moves the label up by (int)(cellHeight / 2 +
                        // todayBgOffsetY - todayRadius): 96px cells, a 5px offset and a 30px
                        // radius give 23px. Other modes place it 9dp plus the label's ascent below
                        // the cell top.
                        if (DeviceUtils.isPhoneLayout(context)) {
                            if (widgetMode == 1) {
                                recessY -= (float) (int) (cellHeight / 2f + todayBgOffsetY - todayRadius);
                            } else {
                                Rect bounds = new Rect();
                                String workdayString = getResources().getString(R.string.workday);
                                festivalPaint.getTextBounds(workdayString, 0, workdayString.length(), bounds);
                                float offsetY = Math.abs(bounds.top);
                                recessY = rect.top + offsetY + getResources()
                                        .getDimension(R.dimen.dimen_9dp);
                            }
                        }
                        canvas.drawText(workStatusText, recessX, recessY, festivalPaint);
                    }

                    // Cell index for the event and holiday-count lookups; it equals the loop
                    // index.
                    int julianDateIndex = julianDay - julianDayOffset;
                    Rect eventRect = new Rect();
                    int holidaysSize =
                            (holidayCounts != null && julianDateIndex < holidayCounts.size())
                                    ? ((Integer) holidayCounts.get(julianDateIndex)).intValue() : 0;
                    // Dot centred horizontally and placed from the baseline plus the today radius
                    // minus eventPointOffsetY; adjustYForPhone moves it on phones.
                    if (eventDayFlags[julianDateIndex] || holidaysSize >= 2) {
                        float eventBaseY = getTextBaseline(rect);
                        eventRect.left = (int) ((rect.left + rect.right) * 0.5f - eventPointRadius);
                        eventRect.right = eventRect.left + eventPointRadius * DIAMETER;
                        eventRect.bottom = (int) (eventBaseY + todayRadius - eventPointOffsetY);
                        eventRect.top = eventRect.bottom - eventPointRadius * DIAMETER;
                        circlePaint.setAlpha(255);
                        // Today's dot uses the inverse colour at full alpha. Other dots use
                        // highlightColor, with 153 alpha outside the month in either theme branch.
                        if (isTodayCell(row, col)) {
                            circlePaint.setColor(inverseTextColor);
                        } else {
                            circlePaint.setColor(highlightColor);
                            boolean lunarMonthDays = monthGrid.isWithinCurrentMonth(row, col);
                            if (HSVUtils.isBlackThemes(context) || HnUtils.isZhiZhenTheme()) {
                                if (!lunarMonthDays) {
                                    circlePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_153);
                                }
                            } else {
                                if (!lunarMonthDays) {
                                    circlePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_153);
                                }
                            }
                        }
                        float eventY = adjustYForPhone(rect, (eventRect.bottom + eventRect.top) * 0.5f);
                        canvas.drawCircle(
                                (eventRect.left + eventRect.right) * 0.5f, eventY,
                                eventPointRadius, circlePaint);
                    }
                    // Day numbers are drawn with the medium typeface, and the regular typeface is
                    // restored right after.
                    numberPaint.setFontFeatureSettings(UNICODE_CHINESE);

                    numberPaint.setTypeface(MonthWidgetUtils.getMediumTypeface());

                    // On phones, mode 1 moves the number up by the same amount as the rest label.
                    // Other modes place it the digit ascent below the cell top plus 9dp when
                    // labels are shown, or plus the large vertical spacing when they are not.
                    if (DeviceUtils.isPhoneLayout(context)) {
                        if (isChineseRegion && (showLocalCalendar || showLocalHoliday)) {
                            if (widgetMode == 1) {
                                numberY -= (float) (int) (cellHeight / 2f + todayBgOffsetY - todayRadius);
                            } else {
                                Rect bounds = new Rect();
                                String string = String.valueOf(0);
                                numberPaint.getTextBounds(string, 0, string.length(), bounds);

                                float offsetY = Math.abs(bounds.top);
                                numberY = rect.top + offsetY + getResources()
                                        .getDimension(R.dimen.dimen_9dp);
                            }
                        } else if (widgetMode == 1) {
                            numberY -= (float) (int) (cellHeight / 2f + todayBgOffsetY - todayRadius);
                        } else {
                            Rect bounds = new Rect();
                            String string = String.valueOf(0);
                            numberPaint.getTextBounds(string, 0, string.length(), bounds);
                            float offsetY = Math.abs(bounds.top);
                            numberY = rect.top + offsetY + getResources()
                                    .getDimension(R.dimen.magic_dimens_element_vertical_large);
                        }
                    }

                    addAccessibilityItem(row, rect, col);
                    // 绘制日期数字
                    canvas.drawText(number1, numberX, numberY, numberPaint);
                    numberPaint.setTypeface(MonthWidgetUtils.getRegularTypeface());
                    float festivalBaseY = getTextBaseline(rect);
                    int[] cell = {row, col};
                    // Portrait festival label, centred under the number.
                    if (isChineseRegion && (showLocalCalendar || showLocalHoliday)) {
                        festivalPaint.setTextSize(lunarTextSize);
                        festivalPaint.setTextAlign(Paint.Align.CENTER);
                        String holidayName = HnUtils.getDayNumberFestivalString(
                                getDayFestivalLabel(cell[0], cell[1]), lunarTextSize);
                        if (!TextUtils.isEmpty(holidayName)) {
                            if (isTodayCell(cell[0], cell[1])) {
                                festivalPaint.setColor(inverseTextColor);
                            } else {
                                // Read after getDayFestivalLabel, which may have just set this
                                // cell's flag.
                                boolean holidayName1 = holidayFlags[cell[0] * 7 + cell[1]];
                                if (holidayName1) {
                                    festivalPaint.setColor(holidayTextColor);
                                } else {
                                    festivalPaint.setColor(tertiaryTextColor);
                                }
                                int number2 = (weekStart + cell[1] - 1) % 7;
                                if (highlightDays.contains(number2 + 1)) {
                                    festivalPaint.setAlpha(BLACK_THEME_SOLID_ALPHA_127);
                                }
                                boolean festivalMonthDays = monthGrid.isWithinCurrentMonth(cell[0],
                                        cell[1]);
                                // Inside the month, setAlphaOfCurrentMonth gives holiday labels
                                // 255 and others 153. Outside it, labels get 51 on regular themes
                                // and 76 on black or ZhiZhen themes.
                                if (!HSVUtils.isBlackThemes(context) && !HnUtils.isZhiZhenTheme()) {
                                    if (festivalMonthDays) {
                                        // 当前月份节假日透明度255 否则153
                                        setAlphaOfCurrentMonth(holidayName1);
                                    } else {
                                        festivalPaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
                                    }
                                } else {
                                    if (festivalMonthDays) {
                                        // 当前月份节假日透明度255 否则153
                                        setAlphaOfCurrentMonth(holidayName1);
                                    } else {
                                        festivalPaint.setAlpha(THEME_FIVE_SIX_ALPHA_76);
                                    }
                                }
                            }
                            // On phones, mode 1 moves the label up like the number, and other
                            // modes put its baseline 34dp below the cell top.
                            float festivalY = CalendarUtils.getTextBaselineOffset(festivalPaint, festivalBaseY, 3)
                                    + lunarTextSize + lunarOffsetY;
                            if (DeviceUtils.isPhoneLayout(context)) {
                                if (widgetMode == 1) {
                                    festivalY -= (float) (int) (cellHeight / 2f + todayBgOffsetY - todayRadius);
                                } else {
                                    festivalY = rect.top + getResources()
                                            .getDimension(R.dimen.dimen_34dp);
                                }
                            }
                            canvas.drawText(holidayName, (rect.right + rect.left) / 2f, festivalY, festivalPaint);

                            int lunarDayIndex = cell[0] * 7 + cell[1];
                            // Uses the first-day flags computed in updateMonthData, unlike
                            // landscape, which recomputes the lunar date per draw.
                            if (lunarHolidayFlags[lunarDayIndex] && !isNonDefaultCalendar
                                && showLocalCalendar) {
                                boolean lunarMonthDays = monthGrid.isWithinCurrentMonth(cell[0], cell[1]);
                                linePaint.reset();
                                // Thinner stroke in size mode 1.
                                if (widgetMode == 1) {
                                    linePaint.setStrokeWidth(
                                            getResources().getDimension(R.dimen.dimen_0_5dp));
                                } else {
                                    linePaint.setStrokeWidth(
                                            getResources().getDimension(R.dimen.dimen_1dp));
                                }
                                Rect lineRect = new Rect();
                                float lineBaseY = getTextBaseline(rect);
                                lineRect.left = (int) ((rect.left + rect.right) * 0.5f - eventPointRadius);
                                lineRect.right = lineRect.left + eventPointRadius * DIAMETER;
                                // The line's vertical reference is the event dot's centre,
                                // computed the same way as in the event dot step.
                                int lineBottom = (int) (lineBaseY + todayRadius - eventPointOffsetY);
                                lineRect.bottom = lineBottom;
                                lineRect.top = lineBottom - eventPointRadius * DIAMETER;
                                float eventY = adjustYForPhone(rect, (lineRect.bottom + lineRect.top) * 0.5f);
                                if (isTodayCell(row, col)) {
                                    linePaint.setColor(inverseTextColor);
                                } else {
                                    // In TongTou mode the line uses the inverse colour even on
                                    // ordinary days.
                                    if (HnUtils.isTongTouMode(context)) {
                                        linePaint.setColor(inverseTextColor);
                                    } else {
                                        linePaint.setColor(themeColor);
                                    }
                                }
                                if (HSVUtils.isBlackThemes(context) || HnUtils
                                    .isZhiZhenTheme()) {
                                    if (!lunarMonthDays) {
                                        linePaint.setAlpha(BLACK_THEME_SOLID_ALPHA_63);
                                    }
                                } else {
                                    if (!lunarMonthDays) {
                                        linePaint.setAlpha(THEME_FIVE_SIX_ALPHA_38);
                                    }
                                }
                                // The underline sits halfway between the label baseline and the
                                // dot centre, rounded to a pixel except on phones.
                                float lineY = DeviceUtils.isPhoneLayout(context)
                                        ? (festivalY + eventY) / 2f - 0.5f
                                        : Math.round((festivalY + eventY) / 2f - 0.5f);
                                // The line spans the width of "00", placed the way a two-digit
                                // number is left-aligned in the cell.
                                float paint = numberPaint.measureText("00");
                                float lineX = LogBuilder.scaleValue(cellWidth, paint, 2.0f, rect.left);
                                canvas.drawLine(lineX, lineY, lineX + paint, lineY, linePaint);
                            }
                        }
                    }
                }
                index++;
                julianDay += 1;
            }
        }

        // Portrait pressed circle, drawn after all cells so it lies over them; it is skipped when
        // the pressed cell is today. highlightCol is a screen column and is used without
        // mirroring.
        if (!isLandscape && touchDown && getVisibility() == View.VISIBLE) {
            checkHighlightCell();
            if (!isHighlightOnToday()) {
                Rect eventRect = new Rect();
                float eventClickX = (highlightCol + 0.5f) * cellWidth - dayNumberOffsetX;
                float eventClickY = (isFoldOrOther() ? (highlightRow + 0.5f) * cellHeight - verticalOffset
                        : (highlightRow + 0.5f) * cellHeight) + todayBgOffsetY;
                float radius = todayRadius;
                float marginStart = weekTitleMarginStart;

                eventRect.left = (int) (eventClickX - radius + marginStart);
                eventRect.right = (int) (eventClickX + radius + marginStart);
                eventRect.top = (int) (eventClickY - radius);
                eventRect.bottom = (int) (eventClickY + radius);
                circlePaint.setColor(themeColor);
                circlePaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
                float circleDrawY = (eventRect.top + eventRect.bottom) * 0.5f;
                circleDrawY = adjustCircleCenterY(circleDrawY);
                // Same radius rule as the today circle, so both circles match in size.
                float drawingRange = getTodayTempRadius();
                canvas.drawCircle((eventRect.left + eventRect.right) * 0.5f, circleDrawY, drawingRange, circlePaint);
                CalendarLog.debug(LOG_TAG, "HwWidgetMonthView-drawHighLightBg mligth bitmap down flag=" + touchDown);
                touchDown = false;
            }
        }
    }

    /**
     * Centre x is (col + 0.5) * cellWidth - dayNumberOffsetX plus the start margin: column 2, 96px
     * cells, a 4px offset and a 14px margin give 236 + 14 = 250. Centre y is the row centre plus
     * todayBgOffsetY, less verticalOffset on fold or curved screens.
     */
    private void drawHighlightCircle(Canvas canvas, int col, int row) {
        float eventClickX = (col + 0.5f) * cellWidth - dayNumberOffsetX;
        float eventClickY = isFoldOrOther() ? (row + 0.5f) * cellHeight - verticalOffset
                : (row + 0.5f) * cellHeight;
        eventClickY = eventClickY + todayBgOffsetY;
        eventClickX = eventClickX + weekTitleMarginStart;
        Rect eventRect = new Rect();
        eventRect.left = (int) (eventClickX - todayRadius);
        eventRect.right = (int) (eventClickX + todayRadius);
        eventRect.top = (int) (eventClickY - todayRadius);
        eventRect.bottom = (int) (eventClickY + todayRadius);
        drawTodayCircle(canvas, eventRect);
    }

    /**
     * Opaque theme-colour circle; adjustCircleCenterY moves its centre for phones and curved
     * screens.
     */
    private void drawTodayCircle(Canvas canvas, Rect rect) {
        circlePaint.setColor(themeColor);
        circlePaint.setAlpha(255);
        float circleY = (rect.top + rect.bottom) * 0.5f;
        circleY = adjustCircleCenterY(circleY);
        float radius = getTodayTempRadius();
        canvas.drawCircle((rect.left + rect.right) * 0.5f, circleY, radius, circlePaint);
    }

    /**
     * On a folded foldable, a narrow widget or a radius over half the cell width is replaced by
     * half the cell width minus 1dp: 60px cells turn a 34px radius into 30px minus 1dp. Then 2px
     * come off except in portrait on an active curved screen.
     */
    private float getTodayTempRadius() {
        float radius = todayRadius;
        if (ValmeBexUtil.isFoldable() && !ValmeBexUtil.isFoldExpanded()) {
            if (widthPercent < 0.78f || radius > cellWidth / 2) {
                radius = cellWidth / 2 - getResources().getDimension(R.dimen.dimen_1dp);
            }
        }
        if (isLandscape || !DeviceUtils.isCurvedScreenActive()) {
            radius -= 2;
        }
        return radius;
    }

    /**
     * Baseline of text centred in the rect, per CalendarUtils.getTextBaselineOffset with option 2,
     * moved down by dayNumberOffsetY.
     */
    private float getTextBaseline(Rect rect) {
        float y = (rect.bottom + rect.top) / 2.0f;
        return CalendarUtils.getTextBaselineOffset(numberPaint, y, 2) + dayNumberOffsetY;
    }

    /**
     * On phones, replaces y with a fixed spot: in mode 1, twice the today radius below the cell
     * top less topOffset and half a dot radius; otherwise 40dp below the cell top.
     */
    private float adjustYForPhone(Rect rect, float y) {
        if (!DeviceUtils.isPhoneLayout(context)) {
            return y;
        }
        if (widgetMode == 1) {
            y = todayRadius * 2.0f + rect.top - topOffset - eventPointRadius * 0.5f;
        } else {
            y = rect.top + getResources().getDimension(R.dimen.dimen_40dp);
        }
        return y;
    }

    /**
     * On phones, the centre moves up by (int)(cellHeight / 2 + todayBgOffsetY - todayRadius): 96px
     * cells with a 5px offset and a 30px radius move it 23px. It then moves down 5px, or 3px in
     * portrait on a curved screen.
     */
    private float adjustCircleCenterY(float y) {
        boolean isPhone = DeviceUtils.isPhoneLayout(context);
        if (isPhone) {
            int offset = (int) (cellHeight / DIAMETER + todayBgOffsetY - todayRadius);
            y -= offset;
        }
        float bias = 0;
        if (!isLandscape && DeviceUtils.isCurvedScreenActive()) {
            bias = DEFAULT_BG_OFFSETY - 2;
        } else {
            bias = DEFAULT_BG_OFFSETY;
        }
        y += bias;
        return y;
    }

    /**
     * highlightCol is a screen column and todayCol a logical one, so in right-to-left layouts the
     * pressed column is mirrored before comparing.
     */
    private boolean isHighlightOnToday() {
        boolean isRtl = MonthWidgetUtils.isRtlLanguage(getContext());
        return isRtl ? highlightRow == todayRow && MAX_COLUMN - highlightCol == todayCol
                : highlightRow == todayRow && highlightCol == todayCol;
    }

    /**
     * True only while the switch view reports a tap, with the row matching and the column matching
     * directly, or mirrored in right-to-left layouts.
     */
    private boolean isHighlightCell(int row, int col, boolean isRtl) {
        boolean mirrorMatch = (highlightCol == MAX_COLUMN - col && isRtl);
        boolean sameCol = (highlightCol == col && !isRtl);
        return switchView != null && switchView.getIsTap()
                && highlightRow == row && (sameCol || mirrorMatch);
    }

    /**
     * Compares against the logical today column, so callers pass unmirrored columns.
     */
    private boolean isTodayCell(int row, int col) {
        return col == todayCol && row == todayRow;
    }

    /**
     * Outside the range 0 to 41, or with showRecess off, a cell has no rest or work label.
     */
    private boolean isRecessCell(int index) {
        return index >= 0 && index < 42
                && (freeDayFlags[index] || workDayFlags[index])
                && showRecess;
    }

    /**
     * Chooses a cell's label. With both switches on, a provider festival name wins over the lunar
     * label. With only local holidays, a provider name is used or else the lunar label is kept
     * only if it equals the Qingming string. With local holidays off the lunar label is used.
     * Showing a provider name also sets the cell's holiday flag.
     */
    private String getDayFestivalLabel(int weekIdx, int dayIdx) {
        String labels = "";
        int arrayIndexOfSevenDay = weekIdx * 7 + dayIdx;
        if (showLocalCalendar && showLocalHoliday) {
            if (holidayNames != null && holidayNames.size() > arrayIndexOfSevenDay) {
                labels = (String) holidayNames.get(arrayIndexOfSevenDay);
            }
            if (TextUtils.isEmpty(labels)) {
                labels = getHolidayLabel(holidayLabels, weekIdx, dayIdx);
            } else {
                setIsHolidays(arrayIndexOfSevenDay);
            }
        } else if (showLocalHoliday) {
            String festival = "";
            if (holidayNames != null && holidayNames.size() > arrayIndexOfSevenDay) {
                festival = (String) holidayNames.get(arrayIndexOfSevenDay);
            }
            if (TextUtils.isEmpty(festival)) {
                labels = getHolidayLabel(holidayLabels, weekIdx, dayIdx);
                labels = !getContext().getString(R.string.qingming).equals(labels) ? "" : labels;
            } else {
                setIsHolidays(arrayIndexOfSevenDay);
                labels = festival;
            }
        } else {
            labels = getHolidayLabel(holidayLabels, weekIdx, dayIdx);
        }
        return HnUtils
                .getWidgetQingMingString(getContext(), labels, showLocalHoliday, showLocalCalendar);
    }

    /**
     * Returns the label for a row-major cell, or null when the array is missing or the index falls
     * outside it; the row 0 case gives the same index as the general formula.
     */
    private static String getHolidayLabel(String[] holidayDate, int row, int col) {
        if (holidayDate == null) {
            return null;
        }
        if (row == 0 && col >= 0 && col < holidayDate.length) {
            return holidayDate[col];
        }
        int index = (row * 7 + col);
        if (index >= 0 && index < holidayDate.length) {
            return holidayDate[index];
        }
        return null;
    }

    private void checkHighlightCell() {
        if (MonthWidgetUtils.isRtlLanguage(getContext())) {
            monthGrid.isWithinCurrentMonth(highlightRow, MAX_COLUMN - highlightCol);
        } else {
            monthGrid.isWithinCurrentMonth(highlightRow, highlightCol);
        }
    }

    /**
     * Fold-expanded and curved-screen layouts share the upward row shift by verticalOffset.
     */
    private static boolean isFoldOrOther() {
        return (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded())
                || DeviceUtils.isCurvedScreenActive();
    }

    /**
     * Compares year and month only, so any day of today's month counts.
     */
    private boolean isCurrentMonth() {
        return monthGrid.getYear() == todayTime.getYear()
                && monthGrid.getMonth() == todayTime.getMonth();
    }

    /**
     * Holiday labels in the displayed month are opaque and others get 153 alpha.
     */
    private void setAlphaOfCurrentMonth(boolean isHoliday) {
        if (festivalPaint == null) {
            return;
        }
        if (isHoliday) {
            festivalPaint.setAlpha(255);
        } else {
            festivalPaint.setAlpha(BLACK_THEME_SOLID_ALPHA_153);
        }
    }

    /**
     * Indexes outside the 42 cells are ignored.
     */
    private void setIsHolidays(int index) {
        if (index >= 0 && index < 42) {
            holidayFlags[index] = true;
        }
    }

    /**
     * setColor resets alpha along with the colour, clearing any dimming left from the previous
     * cell.
     */
    private void setNumPaint(boolean isToday) {
        numberPaint.setTextSize(dayNumberTextSize);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(isToday ? inverseTextColor : primaryTextColor);
    }

    /**
     * Days outside the month get 76 alpha on black or ZhiZhen themes and 51 on the others; days
     * inside get full alpha.
     */
    private void setRecessPaintAlpha(boolean isMonthDays) {
        if (!isMonthDays) {
            if (HSVUtils.isBlackThemes(context) || HnUtils.isZhiZhenTheme()) {
                festivalPaint.setAlpha(THEME_FIVE_SIX_ALPHA_76);
            } else {
                festivalPaint.setAlpha(THEME_FIVE_SIX_ALPHA_51);
            }
        } else {
            festivalPaint.setAlpha(255);
        }
    }

    /**
     * Multiplies each metric by factor, so 0.7 turns a 16px day size into 11.2px. Integer fields
     * are truncated after scaling.
     */
    private void scaleTextSizes(float factor) {
        dayNumberTextSize = getResources().getDimension(R.dimen.textSizeSubTitle2_dp) * factor;
        lunarTextSize = getResources()
                .getDimension(isLandscape ? R.dimen.month_lunar_size_larger_land
                    : R.dimen.textSizeCaption_dp) * factor;
        restWorkTextSize = getResources()
                .getDimension(isLandscape ? R.dimen.rest_work_size_larger_land
                    : R.dimen.rest_work_size_larger) * factor;
        restMarginTop = getResources()
                .getDimension(R.dimen.rest_margin_top_offset_larger) * factor;
        dayNumberOffsetY = (int) (getResources().getDimensionPixelOffset(
                isChineseRegion ? R.dimen.widget_day_num_offsetY
                    : R.dimen.widget_day_num_no_lunar_offsetY_larger)
                    * factor);
        todayBgOffsetY = (int) (getResources().getDimensionPixelSize(
                isChineseRegion ? R.dimen.widget_today_bg_offsetY_larger
                    : R.dimen.widget_today_bg_no_lunar_offsetY_larger)
                    * factor);
        // eventPointOffsetY is taken unscaled, unlike the other metrics here.
        eventPointOffsetY = getResources().getDimensionPixelOffset(
                isChineseRegion ? R.dimen.widget_event_point_offsetY_larger
                    : R.dimen.widget_event_point_no_lunar_offsetY_larger);
        lunarOffsetY = (int) (getResources().getDimensionPixelOffset(
                R.dimen.widget_month_lunar_offsetY_larger)
                * factor);
        dayNumberOffsetX = getResources().getDimension(isLandscape
                ? R.dimen.widget_date_number_center_x_offset_larger_land
                    : R.dimen.widget_date_number_center_x_offset_larger) * factor;
        eventPointRadius = (int) (getResources()
                .getDimensionPixelSize(R.dimen.widget_event_point_radius)
                * factor);
    }

    /**
     * Lets the switch view arm or clear the one-frame pressed circle without changing the pressed
     * cell.
     */
    @Override
    public void setDownFlag(boolean flag) {
        touchDown = flag;
    }

    /**
     * Used only for todayTime in onDraw; the grid dates are not affected.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Moves to the month of time without a festival query, and clears eventTime so the next
     * updateEventFlags call applies its mask.
     */
    public void setMonthTime(long time) {
        CalendarTime currentTime = new CalendarTime();
        currentTime.set(time);
        currentTime.normalize();
        eventTime = -1;
        updateMonthData(currentTime, false);
    }

    /**
     * Applies a 42-bit event mask only when monthTime is in the displayed month and the mask
     * differs from the last one applied. Bit i marks cell i, so 6 (binary 110) marks cells 1 and
     * 2.
     */
    public final void updateEventFlags(long monthTime, long eventTime) {
        CalendarTime instanceTime = new CalendarTime();
        instanceTime.set(monthTime);
        if (instanceTime.getYear() == displayTime.getYear()
                && instanceTime.getMonth() == displayTime.getMonth() && this.eventTime != eventTime) {
            this.eventTime = eventTime;
            long currentDayFlagBit = 1;
            int row = 0;
            while (row < 42) {
                boolean[] eventFlags = eventDayFlags;
                boolean hasEvent;
                if ((eventTime & currentDayFlagBit) == 0) {
                    hasEvent = false;
                } else {
                    hasEvent = true;
                }
                eventFlags[row] = hasEvent;
                currentDayFlagBit = currentDayFlagBit << 1;
                row++;
            }
            invalidate();
        }
    }

    /**
     * Returns the live displayTime object, so a caller that changes it changes the view's
     * displayed month state.
     */
    public CalendarTime getTime() {
        return displayTime;
    }
}

/*
 * Static helpers shared across a calendar app: feature probes of the calendar provider package,
 * locale and region checks, bitmap and drawable drawing, lunar date text, preference access, and
 * merging or conflict-marking of events and tasks. Most provider probes load the provider's own
 * classes through a package context and look up a declared upgrade method or static map field.
 * Each probe caches its answer in a static field: the boolean flags keep only a positive answer,
 * while the cloud-data probe also caches a negative one. The static initializer runs the
 * countdown-age probe once at class load. The column query in areColumnsExists sets a flag that
 * isSupportNewCardStyle checks before querying again.
 */
package com.android.calendar.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.core.app.m_2;

import com.android.calendar.CalendarController;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.zalmeren.vision.common.EngineInfo;
import com.hihonor.zalmeren.vision.common.PluginMetaDataUtil;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.text.format.HwDateUtilsEx;
import com.hihonor.android.view.ViewEx;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.DayViewSpec;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.widget.month.MonthWidgetUtils;
import com.hihonor.mcs.intelligence.visionkit.core.SupportStatus;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwlunar.utils.HwCustTime;
import com.hihonor.uikit.hwlunar.utils.HwLunarCalendar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import log.VisionLog;
import calendar.meeting.launch.MeetingUtils;
import vision.VisionLayoutHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class HnUtils {
    /**
     * Threshold compared with Build.VERSION.MAGIC_SDK_INT; at or above 25 the extended haptic call
     * is tried first, below it only the standard View feedback runs.
     */
    private static final int MAGIC_11_0_0 = 25;

    public static final String CALENDAR_OLD_PACKAGE = "com.android.calendar";

    /**
     * Package whose application meta-data isSupportNotePad reads to learn whether the notepad
     * accepts calendar events.
     */
    public static final String NOTEPAD_PACKAGENAME_HONOR =
            "com.hihonor.notepad";

    public static final String NOTEPAD_PACKAGENAME_ANDROID =
            "com.example.android.notepad";

    private static final String TAG = "HnUtils";

    /**
     * Language codes accepted by isTargetLanguage; only the language part of the first configured
     * locale is compared, so "zh" matches zh-CN, zh-TW and zh-HK alike.
     */
    private static final String[] TARGET_LANGUAGES = new String[]{"zh", "en"};

    /**
     * Column layout spec handed unchanged to HwColumnSystem by getListTypeColumnMargin.
     */
    public static final String LIST_TYPE_COLUMN = "c4m24g24-c8m24g24-c8m24g24";

    /**
     * Factor used by createRoundPhotoWithScale to enlarge small thumbnails; an 80 px photo becomes
     * a 400 px round photo.
     */
    private static final int SCALE_RATIO_FOR_THUMB = 5;

    /**
     * Size threshold in pixels: with scaling requested, a photo whose shorter side is 96 or less
     * is enlarged, while 97 and up is kept at its own size.
     */
    public static final int DEFAULT_THUMB_PHOTO_SIZE = 96;

    /**
     * 用户点击事件标题的数据
     */
    private static final String EVENT_TITLE_KEY = "subject";

    public static final int CARD_TYPE_START_COLUMN = 8;

    public static final String SPACE = " ";

    /**
     * Plain numeric constants shared with other classes; ONE also acts as the "supported" value
     * for the provider feature meta-data and as the value written to
     * IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG once the events query succeeds.
     */
    public static final int ONE = 1;

    public static final int TWO = 2;

    public static final int THREE = 3;

    public static final int FOUR = 4;

    public static final int FIVE = 5;

    public static final int SIX = 6;

    public static final int SEVEN = 7;

    public static final int EIGHT = 8;

    public static final int NINE = 9;

    public static final int TEN = 10;

    public static final int ELEVEN = 11;

    public static final int TWELVE = 12;

    public static final int THIRTEEN = 13;

    public static final int FOURTEEN = 14;

    public static final int FIFTEEN = 15;

    public static final int SIXTEEN = 16;

    public static final int SEVENTEEN = 17;

    public static final int EIGHTEEN = 18;

    public static final int NINETEEN = 19;

    public static final int TWENTY = 20;

    /**
     * Thirty, built as TWENTY plus TEN.
     */
    public static final int HALF_MINUTE = TWENTY + TEN;

    /**
     * The platform API level 33, kept as a plain constant.
     */
    public static final int VERSION_CODES_T = 33;

    /**
     * Subscription report codes come in subscribe and unsubscribe pairs: the three low codes
     * differ by three (almanac 5 and 8, work recess 6 and 9, press conference 7 and 10), while
     * each hundreds-range code is followed by its unsubscribe code plus one, such as 700 and 701
     * for course schedules.
     */
    public static final int HONOR_SUBSCRIPTION_TYPE = 5;

    public static final int REPORT_SUBSCRIPTION_TYPE_ALMANAC = 5;

    public static final int REPORT_SUBSCRIPTION_TYPE_PRESS_CONFERENCE = 7;

    public static final int REPORT_SUBSCRIPTION_TYPE_WORK_RECESS = 6;

    public static final int REPORT_SUBSCRIPTION_TYPE_CONSTELLATION = 200;

    public static final int REPORT_SUBSCRIPTION_TYPE_SOLAR_TERM = 300;

    public static final int REPORT_SUBSCRIPTION_TYPE_LIMIT = 400;

    public static final int REPORT_SUBSCRIPTION_TYPE_HISTORY = 500;

    public static final int REPORT_SUBSCRIPTION_TYPE_FESTIVAL = 600;

    public static final int REPORT_SUBSCRIPTION_TYPE_COURSE_SCHEDULE = 700;

    public static final int REPORT_SUBSCRIPTION_TYPE_LOTTERY = 800;

    public static final int REPORT_SUBSCRIPTION_TYPE_SPORT = 900;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_ALMANAC = 8;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_PRESS_CONFERENCE = 10;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_WORK_RECESS = 9;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_CONSTELLATION = 201;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_SOLAR_TERM = 301;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_LIMIT = 401;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_HISTORY = 501;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_FESTIVAL = 601;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_COURSE_SCHEDULE = 701;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_LOTTERY = 801;

    public static final int REPORT_UNSUBSCRIPTION_TYPE_SPORT = 901;

    private static final int TODAY = 1;

    private static final int TOMORROW = 2;

    /**
     * Separator placed between start and end dates when a lunar all-day range spans more than one
     * day.
     */
    public static final String TO = " – ";

    /**
     * Settings.System key read by isTongTouMode and isUseTongTouMode; a missing value reads as 2
     * and only the value 1 counts as enabled.
     */
    private static final String SYSTEM_CURRENT_TRANSPARENT_MODE = "system_current_transparent_mode";

    /**
     * Divisor 2 giving the circle centre and radius in createRoundPhotoWithScale;
     * getListTypeColumnMargin reuses it as a multiplier to span two column widths.
     */
    private static final float RADIUS_PARAMETER = 2.0f;

    /**
     * Sentinel -1: marks IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG as not yet determined and is the color
     * returned by getColorAccent when there is no context.
     */
    public static final int DEFAULT_VALUE = -1;

    private static final String LANGUAGE_ML = "ml";

    private static final String LANGUAGE_KA = "ka";

    private static final String LANGUAGE_SI = "si";

    /**
     * Provider database helper class loaded from the provider package; the presence of its
     * declared upgradeToVersion methods serves as a feature test.
     */
    private static final String PROVIDER_CLASS_NAME =
            "com.android.providers.calendar." + "CalendarDatabaseHelper";

    /**
     * Method names probed on the helper class: 1102 is tried by the clock alarm check, 1103 by the
     * CalDev check, 1104 by the conflict check and the clock alarm fallback, 1109 by the attendee
     * query check, and 1220 by the countdown age check.
     */
    private static final String PROVIDER_MEDTHOD_NAME = "upgradeToVersion1104";

    private static final String PROVIDER_MEDTHOD_1103_NAME = "upgradeToVersion1103";

    private static final String PROVIDER_MEDTHOD_1102_NAME = "upgradeToVersion1102";

    private static final String PROVIDER_MEDTHOD_1104_NAME = "upgradeToVersion1104";

    private static final String PROVIDER_MEDTHOD_1109_NAME = "upgradeToVersion1109";

    private static final String PROVIDER_MEDTHOD_1220_NAME = "upgradeToVersion1220";

    public static final String PROVIDER_PACKAGE_NAME = "com.android.providers.calendar";

    /**
     * Provider class whose static projection maps getSupportCalCloudData3 scans for the cloud data
     * column.
     */
    private static final String CALENDAR_PROVIDER_2_CLASS_NAME = "com.android.providers.calendar." + "CalendarProvider2";

    /**
     * Meta-data key in the provider's application info read by getCalendarProviderSupport; its
     * integer value 1 means attachments are supported.
     */
    private static final String CALENDAR_PROVIDER_FEATURE = "calendar_provider_feature_version";

    public static final String ZONE_CODE_MO = "MO";

    /**
     * Product name fragments; isVerdiPad returns true when ro.product.name contains either of
     * them.
     */
    private static final String DEVICE_BZX_NAME = "BZX";

    private static final String DEVICE_VRD_NAME = "VRD";

    // 大圆角手机
    private static final String DEVICE_NEY_NAME = "NEY";

    /**
     * Names of static map fields in the provider class; a map under any of these names holding the
     * key "calCloudData3" marks cloud data 3 as supported.
     */
    private static final String EVENTS_PROJECTION_MAP = "EVENTS_PROJECTION_MAP";

    private static final String EVENTS_ATTENDEES_PROJECTION_MAP = "EVENTS_ATTENDEES_PROJECTION_MAP";
    private static final String INSTANCES_PROJECTION_MAP = "INSTANCES_PROJECTION_MAP";

    /**
     * Festival names longer than four characters are cut by getDayNumberFestivalString to the
     * pixel width of their first four characters.
     */
    private static final int DAY_NUMBER_FESTIVAL_MAX_SIZE = 4;

    /**
     * Probe results cached per process; each only ever moves from false to true, so a failed probe
     * is repeated on every call while a success is never probed again.
     */
    private static boolean IS_SUPPORT_CLOCK = false;

    private static boolean IS_SUPPORT_CALDEV = false;

    private static boolean IS_SUPPORT_CONFLICT_PROCESS = false;

    private static boolean IS_SUPPORT_ATTENDEE_QUERY = false;

    /**
     * -1 until areColumnsExists gets a non-null cursor from the events query, then 1;
     * isSupportNewCardStyle only runs that query while it is still -1. Volatile so the change is
     * seen across threads.
     */
    public static volatile int IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG = -1;

    private static final String INSERT_ACTION_TO_EVENT = "android.intent.action.INSERT";

    /**
     * Written by two paths: the reflection probe in isSupportCountdownShowAge, run from the static
     * initializer, and the column check in isSupportNewCardStyle, which replaces the stored value
     * with the column result.
     */
    public static volatile boolean IS_SUPPORT_COUNTDOWN_SHOW_AGE = false;

    public static final int COMPARE_EQULE = 0;

    public static final int USER_AGREE_AUTO_SHOW_MAX_COUNTS = 3;

    /**
     * Keys in the "suggest_calendar_view_key" preference file; the counties key below it is
     * instead a Settings.System name parsed by getSuggestCalendarRuleMap.
     */
    public static final String USER_CLOSE_CALENDAR_CARD = "user_close_calendar_card";

    public static final String SHOW_OTHER_CALENDAR_CARD_BY_COUNTIES = "show_other_calendar_card_by_counties";

    public static final String SUGGEST_CALENDAR_VIEW_KEY = "suggest_calendar_view_key";

    /**
     * Three-state cache for sSupportCalCloudData3: -1 not yet probed, 0 unsupported, 1 supported.
     */
    private static final int FLAG_CAL_CLOUD_DATA_3_SUPPORT = 1;

    private static final int FLAG_CAL_CLOUD_DATA_3_NOT_SUPPORT = 0;

    private static final int FLAG_CAL_CLOUD_DATA_3_NONE = -1;

    /**
     * CONFLICT_DEFAULT (0) also serves as the "no margin" and "feature absent" return value; an
     * event whose conflict tag equals CONFLICT_IGNORE is left out of conflict marking.
     */
    public static final int CONFLICT_DEFAULT = 0;

    public static final int CONFLICT_IGNORE = 1;
    /**
     * Private preference file and key read by isShowWeekFab.
     */
    public static final String WEEK_VIEW_FAB_KEY = "key_week_view";
    public static final String WEEK_VIEW_FAB_NEED_SHOW = "week_view_fab_need_show";
    public static final String KEY_ORIGINAL_EXCHANGE_COLOR= "preferences_exchange_original_color";

    public static final float FONT_SCALE_NOMAL = 1.0f;
    /**
     * System property; any non-empty value makes isCurvedSideScreen return true.
     */
    private static final String CURVED_SCREEN_PROPERTY = "msc.config.curved_side_disp";
    /**
     * Flag stored through SubscriptionUtils; once true, setClickedCalendarDisplayId starts saving
     * the clicked display id. No method here sets it back to false.
     */
    private static final String USER_MODIFIED_ALTERNATE_CALENDAR = "user_modified_alternate_calendar";
    public static final String LANGUAGE_CHINESE = "zh";
    /**
     * Starts at -1 so the first call with a non-null context runs the reflection scan; after that
     * the cached 0 or 1 is returned.
     */
    private static int sSupportCalCloudData3 = FLAG_CAL_CLOUD_DATA_3_NONE;

    static {
        // Runs the countdown-age reflection probe once when the class loads, so
        // IS_SUPPORT_COUNTDOWN_SHOW_AGE may already be true before any caller asks; with a null
        // app context the probe only logs and leaves it false.
        isSupportCountdownShowAge(CalendarUtils.getAppContext());
    }


    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private HnUtils() {

    }


    /**
     * 判断数据库是否有某列
     *
     * @param context
     * @param uri
     * @param columns
     * @return
     */
    public static boolean areColumnsExists(Context context, Uri uri, String[] columns) {
        boolean resultValue = false;
        // Before the user has agreed to the privacy terms nothing is queried and false is
        // returned, leaving IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG at -1 so a later call tries again.
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarn(TAG, "areColumnsExists user not agree");
            return false;
        }
        Cursor cursor = null;
        try {
            // Only the column names of the returned cursor are used; its rows are never read.
            cursor = CalendarHelper2.querySafely(context.getContentResolver(),uri);
            if (cursor != null) {
                // Set as soon as the query returns a cursor, whether or not the columns exist,
                // which stops isSupportNewCardStyle from repeating the query.
                IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG = HnUtils.ONE;
                String[] cursorColumns = cursor.getColumnNames();
                // A HashSet of the cursor's columns gives a constant-time check for each requested
                // name.
                Set<String> cursorColumnsSet = new HashSet<>(Arrays.asList(cursorColumns));
                boolean b = true;
                // Stops at the first missing name: for {"show_age", "widget_data4",
                // "widget_data5"} with widget_data4 absent, false is returned after two checks. An
                // empty columns array leaves the result true.
                for (String s : columns) {
                    b = b && cursorColumnsSet.contains(s);
                    if (!b) {
                        resultValue = false;
                        return resultValue;
                    }
                }
                resultValue = true;
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return inside
            // the loop.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        // Stays false when the query returns no cursor.
        return resultValue;
    }

    /**
     * perform haptic feedback
     *
     * @param view
     * @param level
     * @param minLevel
     */
    public static void calendarPerformHnHapticFeedback(View view, int level, int minLevel) {
        if (view == null) {
            return;
        }
        // The extended haptic API is only attempted from MAGIC_SDK_INT 25 on; older systems use
        // the standard feedback with minLevel as the constant.
        if (Build.VERSION.MAGIC_SDK_INT >= MAGIC_11_0_0) {
            try {
                ViewEx.performHwHapticFeedback(view, level, minLevel);
            } catch (NoSuchMethodError e) {
                view.performHapticFeedback(minLevel);
                CalendarLog.logErrorDetail(TAG, "performHwHapticFeedback reflect error: NoClassDefFoundError");
            }
        } else {
            view.performHapticFeedback(minLevel);
        }
    }


    public static List<Object> combineEventAndTask(ArrayList<Event> events,
            List<EntityTask> tasks, List<DayViewSpec> dayViewSpecs) {
        // Null or empty inputs are skipped, so the result can be empty; it mixes Event, EntityTask
        // and DayViewSpec objects.
        List<Object> eventLists = new ArrayList<>();
        if (events != null && events.size() > 0) {
            eventLists.addAll(events);
        }
        if (tasks != null && tasks.size() > 0) {
            eventLists.addAll(tasks);
        }
        if (dayViewSpecs != null && dayViewSpecs.size() > 0) {
            eventLists.addAll(dayViewSpecs);
        }
        // Sorted ascending by getDataStartTime. List.sort is stable, so items with equal start
        // times keep insertion order: events, then tasks, then day specs.
        eventLists.sort(new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Comparing the longs directly avoids the overflow that casting their difference
                // to int could cause.
                if (getDataStartTime(o1) < getDataStartTime(o2)) {
                    return -1;
                }
                if (getDataStartTime(o1) > getDataStartTime(o2)) {
                    return 1;
                }
                return 0;
            }
        });
        return eventLists;
    }

    /**
     * Create Round Photo
     *
     * @param photo Bitmap
     * @param isScale scale layout
     * @return Bitmap Round Photo
     */
    public static Bitmap createRoundPhotoWithScale(Bitmap photo, boolean isScale) {
        // Null or empty photos are returned unchanged and, unlike valid ones, are not recycled.
        if (photo == null || photo.getHeight() <= 0 || photo.getWidth() <= 0) {
            return photo;
        }
        boolean isValid = true;
        // The output is a square whose side is the photo's shorter side; the unscaled shader sits
        // at the origin, so the circle shows the top-left square of a non-square photo.
        int size = Math.min(photo.getWidth(), photo.getHeight());
        // Enlarging happens only when scaling is requested and the side is 96 px or less; 80 px
        // becomes 400 px.
        isValid = !isScale || size > DEFAULT_THUMB_PHOTO_SIZE;
        if (!isValid) {
            size *= SCALE_RATIO_FOR_THUMB;
        }
        BitmapShader shader;
        shader = new BitmapShader(photo, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The target bitmap uses the Display P3 color space on wide-gamut screens and sRGB
        // otherwise.
        Bitmap circlePhoto = BitmapUtils.createBitmap(size, size, Bitmap.Config.ARGB_8888, true,
                ColorSpace.get(isSupportScreenWideColorGamut(CalendarUtils.getAppContext()) ? ColorSpace.Named.DISPLAY_P3 :
                        ColorSpace.Named.SRGB));
        Matrix matrix = new Matrix();
        if (!isValid) {
            // The shader is scaled by the same factor, so an 80 px source fills the 400 px canvas.
            matrix.setScale(SCALE_RATIO_FOR_THUMB, SCALE_RATIO_FOR_THUMB);
        }
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        Canvas rectCanvas = new Canvas(circlePhoto);
        // A circle of radius size/2 centred in the square; pixels outside it stay transparent in
        // the ARGB_8888 bitmap.
        rectCanvas.drawCircle(size / RADIUS_PARAMETER, size / RADIUS_PARAMETER,
                size / RADIUS_PARAMETER, paint);
        if (!isValid) {
            float ratio = size / (float) (SCALE_RATIO_FOR_THUMB * size);
            rectCanvas.scale(ratio, ratio, size / RADIUS_PARAMETER, size / RADIUS_PARAMETER);
        }
        // The input bitmap is recycled here, so callers must not use it after this returns.
        photo.recycle();
        return circlePhoto;
    }

    /**
     * Drawable drawableToBitmap
     *
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Width 0 selects the drawable's intrinsic width and height.
        return drawableToBitmap(drawable, 0);
    }


    /**
     * Draws the drawable into a new bitmap. A positive width is used for both sides,
     * otherwise the intrinsic size of the drawable is used.
     *
     * @param width param width
     * @param drawable param drawable
     * @return drawableToBitmap, or null if the bitmap can not be created
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width) {
        if (drawable == null) {
            return null;
        }
        Bitmap drawableBitmap = null;
        // A positive width forces a square of width by width; otherwise the intrinsic width and
        // height are used, for example 48 by 32.
        int height = drawable.getIntrinsicHeight();
        if (width > 0) {
            height = width;
        } else {
            width = drawable.getIntrinsicWidth();
        }
        // Opaque drawables use RGB_565 at two bytes per pixel; anything with transparency needs
        // ARGB_8888.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // An IllegalArgumentException while creating or drawing the bitmap, as can come from a
        // non-positive size, makes the method return null.
        try {
            drawableBitmap = BitmapUtils.createBitmap(width, height, config);
            Canvas canvas = new Canvas(drawableBitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (IllegalArgumentException e) {
            CalendarLog.logError(TAG, "[drawableToBitmap] IllegalArgumentException");
            return null;
        }
        return drawableBitmap;
    }

    /**
     * Find the index of the lowest bit that is not set.
     *
     * @param bits bits
     * @return index of the first zero bit, 64 if all bits are set
     */
    public static int findFirstZeroBit(long bits) {
        // Example: bits 0b0111 returns 3, while -1L, with all 64 bits set, gets through the loop
        // and returns 64.
        for (int index = 0; index < 64; index++) {
            // Shift binds tighter than &, so this tests (1L << index) & bits.
            if ((1L << index & bits) == 0L) {
                return index;
            }
        }
        return 64;
    }

    /**
     * Get Wrapper App Icon
     *
     * @param context Context
     * @return Drawable
     */
    public static Drawable getAppIcon(Context context) {
        // Returns null for a null context, an empty package name, or a failed lookup; the icon is
        // the one for this app's own package.
        Drawable appDrawable = null;
        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (appInfo == null) {
                return null;
            }
            appDrawable = appInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "NameNotFoundException happen");
        } catch (Resources.NotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "NotFoundException happen");
        }
        return appDrawable;
    }

    /**
     * getCardTypeColumnMargin
     *
     * @param c Context
     * @return int
     */

    public static int getCardTypeColumnMargin(Context c) {
        // Column system built with the constant THREE; its total column count decides whether any
        // margin applies.
        HwColumnSystem columnSystem = new HwColumnSystem(c, THREE);
        int totalColumn = columnSystem.getTotalColumnCount();
        // With fewer than 8 columns the margin is 0; otherwise it is one column width plus gutter
        // plus margin, for example 60 + 12 + 24 = 96 px.
        if (totalColumn < EIGHT) {
            return CONFLICT_DEFAULT;
        } else {
            return (int) columnSystem.getSingleColumnWidth() + columnSystem.getGutter()
                    + columnSystem.getMargin();
        }
    }

    /**
     * getListTypeColumnMargin
     *
     * @param activity Activity
     * @return int
     */

    public static int getListTypeColumnMargin(Activity activity) {
        // A null activity yields the zero margin without building a column system.
        if (activity == null) {
            return CONFLICT_DEFAULT;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(activity, LIST_TYPE_COLUMN);
        int totalColumn = columnSystem.getTotalColumnCount();
        // With fewer than 12 columns the margin is 0; otherwise two column widths plus gutter plus
        // margin, for example 2 * 50 + 12 + 24 = 136 px.
        if (totalColumn < TWELVE) {
            return CONFLICT_DEFAULT;
        } else {
            return (int) (RADIUS_PARAMETER * columnSystem.getSingleColumnWidth())
                    + columnSystem.getGutter() + columnSystem.getMargin();
        }
    }

    public static String getLunarDate(long now, boolean currentYearForce, boolean isDetail) {
        // Shows the lunar year by default.
        return getLunarDate(now, currentYearForce, isDetail, true);
    }

    /**
     * get lunar date
     *
     * @param now
     *            the date time
     * @param currentYearForce
     *            whether to hide the year when it is the current year
     * @param isDetail
     *            not used
     * @param isYear
     *            whether to show the lunar year
     * @return lunar date
     */
    public static String getLunarDate(long now, boolean currentYearForce, boolean isDetail, boolean isYear) {
        Context context = CalendarUtils.getAppContext();
        GregorianCalendar calendar2 = new GregorianCalendar();
        // The current year is read from the wall clock before the calendar is moved to the given
        // time.
        calendar2.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar2.get(Calendar.YEAR);
        calendar2.setTimeInMillis(now);
        String timeZone = CalendarUtils.getTimeZoneId(context, null);
        // Setting the zone after the time makes the calendar recompute its fields, so the
        // Gregorian year, month and day below belong to the app's configured zone.
        calendar2.setTimeZone(TimeZone.getTimeZone(timeZone));
        // Calendar months start at 0 and are shifted to 1 to 12 for the lunar conversion.
        int month = calendar2.get(Calendar.MONTH) + 1;
        int day = calendar2.get(Calendar.DAY_OF_MONTH);
        int year = calendar2.get(Calendar.YEAR);
        HwLunarCalendar lunarCalendar = new HwLunarCalendar(context);
        lunarCalendar.setLunarDate(year, month, day);
        StringBuilder lunar = new StringBuilder();
        int lunarYear = lunarCalendar.getLunarYearNum();
        // Lunar years before 1910 never get the year text, whatever the flags say.
        boolean isDisableYear = lunarYear < 1910;
        if (isYear && !isDisableYear) {
            String lunarYearString = context.getResources().
                    getQuantityString(R.plurals.lunar_year_text, lunarYear, lunarYear);
            // With currentYearForce the year text is dropped when the lunar year number equals the
            // current year; for example, a lunar year 2024 while the clock reads 2024 gives only
            // month and day.
            if (!currentYearForce || lunarYear != currentYear) {
                lunar.append(lunarYearString);
            }
        }
        String lunarMonth = lunarCalendar.getChineseMonthJian();
        String lunarDay = lunarCalendar.getChineseDay();
        // Month and day text are appended in every case.
        lunar.append(lunarMonth).append(lunarDay);
        return lunar.toString();
    }

    /**
     * get lunar date, the year is hidden for the current and the next year when currentYearForce is set
     *
     * @param now the date time
     * @param currentYearForce whether to hide the current and the next year
     * @return lunar date
     */
    public static String getLunarDate(long now, boolean currentYearForce) {
        Context context = CalendarUtils.getAppContext();
        GregorianCalendar calendar2 = new GregorianCalendar();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar2.get(Calendar.YEAR);
        calendar2.setTimeInMillis(now);
        calendar2.setTimeZone(TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(context, null)));
        HwLunarCalendar lunarCalendar = new HwLunarCalendar(context);
        lunarCalendar.setLunarDate(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH) + 1,
                calendar2.get(Calendar.DAY_OF_MONTH));
        int lunarYear = lunarCalendar.getLunarYearNum();
        String lunarYearString = context.getResources()
                .getQuantityString(R.plurals.lunar_year_text, lunarYear, lunarYear);
        StringBuilder lunar = new StringBuilder();
        // The year text is shown for lunar years from 1910 on, except that with currentYearForce
        // both the current and the next year are hidden: in 2024 the lunar years 2024 and 2025 are
        // hidden, while 2026 is shown.
        if (lunarYear >= 1910 && (!currentYearForce || (lunarYear != currentYear && lunarYear != currentYear + 1))) {
            lunar.append(lunarYearString);
        }
        return lunar.append(lunarCalendar.getChineseMonthJian()).append(lunarCalendar.getChineseDay()).toString();
    }


    /**
     * getCalendarProviderSupport
     *
     * @return int
     */
    public static int getCalendarProviderSupport() {
        PackageManager packageManager = CalendarUtils.getAppContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is required; without it the application info carries no metaData
            // bundle.
            info = packageManager.getApplicationInfo(PROVIDER_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage(TAG, "calendar name not found exception");
        }
        if (info != null) {
            Bundle bundle = info.metaData;
            if (bundle == null) {
                return CONFLICT_DEFAULT;
            }
            // A missing key reads as 0; isSupportAttachment treats only the value 1 as supported.
            return bundle.getInt(CALENDAR_PROVIDER_FEATURE, CONFLICT_DEFAULT);
        } else {
            CalendarLog.logWarnMessage(TAG, "calendar applicationInfo is null");
        }
        // A missing provider package also gives 0.
        return CONFLICT_DEFAULT;
    }

    /**
     * getChangedCalendarDisplayId
     *
     * @param context Context
     * @return the saved display id, or the default one if none is saved
     */
    public static String getChangedCalendarDisplayId(Context context) {
        String displayId = getSharePrefCalendarDisplayId(context);
        // "-0001" is the sentinel for "nothing saved", also returned for a null context, and is
        // replaced with the region default.
        return "-0001".equals(displayId) ? getDefaultChangedDisplayId() : displayId;
    }

    /**
     * getDefaultChangedDisplayId
     *
     * @return default display id of the region
     */
    public static String getDefaultChangedDisplayId() {
        // Chinese regions default to display id "0001", all others to "0000".
        if (isChineseRegion()) {
            return "0001";
        }
        return "0000";
    }

    /**
     * getSharePrefCalendarDisplayId
     *
     * @param context Context
     * @return saved display id
     */
    public static String getSharePrefCalendarDisplayId(Context context) {
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "context is null, can not get original display id, return default.");
            return "-0001";
        }
        return SubscriptionUtils.getString(context, "subscription_calendar_display_id", "-0001");
    }

    /**
     * getDefaultMargin
     *
     * @param context context
     * @param res resources
     * @return int
     */
    public static int getDefaultMargin(Context context, Resources res) {
        if (res == null) {
            CalendarLog.logErrorDetail(TAG, "getDefaultMargin, resources is null.");
            return 0;
        }
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "getDefaultMargin, context is null.");
            return 0;
        }
        TypedValue value = new TypedValue();
        // theme attribute holding the default margin
        context.getTheme().resolveAttribute(33620168,
                value, true);
        // The theme attribute has to resolve to a dimension resource; its id is then turned into
        // whole pixels.
        return res.getDimensionPixelSize(value.resourceId);
    }

    /**
     * 此方法为从cursor中获取日历事件的颜色，若判断cursor是否正常
     *
     * @param cursor param cursor
     * @param colIndex param colIndex
     * @param defValue param defValue
     * @return int value
     */
    public static int getDisplayColorFromCursor(Cursor cursor, int colIndex, int defValue) {
        if (cursor == null) {
            return defValue;
        }
        // The cursor must be open and sitting on a row; otherwise the default is returned without
        // reading.
        boolean cursorIsNormal = isGetValueFromCursorIsNormal(cursor);
        if (!cursorIsNormal) {
            CalendarLog.logWarnMessage(TAG, "get display color from cursor error, cursor is null.");
            return defValue;
        }
        try {
            // The default is replaced only when the read succeeds.
            defValue = cursor.getInt(colIndex);
        } catch (NumberFormatException exception) {
            CalendarLog.logWarnMessage(TAG, "get display color from cursor error, " +
                    "NumberFormatException.");
        }
        return defValue;
    }

    /**
     * 格式化时间，并在结果前加上传入的时区
     *
     * @param context param context
     * @param begin param begin
     * @param formatter param formatter
     * @param timezone param timezone
     * @param flags param flags
     * @return DisplayTime Contains Begin And End
     */
    public static String getDisplayTimeContainsBeginAndEnd(Context context, long begin,
                                                           Formatter formatter, String timezone, int flags) {
        if (context == null || formatter == null || timezone == null) {
            return "";
        }
        String tzDisplayTime;
        String displayTimezone;
        // The FORMAT_UTC flag selects CalendarTime.defaultZone; otherwise the app's configured
        // zone is used.
        if ((flags & DateUtils.FORMAT_UTC) != 0) {
            displayTimezone = CalendarTime.defaultZone;
        } else {
            displayTimezone = CalendarUtils.getTimeZoneId(context, null);
        }
        // End equals begin, so a single instant is formatted instead of a range.
        long end = begin;
        StringBuffer displayTime = new StringBuffer();
        tzDisplayTime = HwDateUtilsEx.formatChinaDateRange(context, formatter, begin, end, flags,
                displayTimezone);
        // The caller's timezone label prefixes the result, as in "Asia/Shanghai: " followed by the
        // formatted time.
        displayTime.append(timezone).append(": ").append(tzDisplayTime);
        return displayTime.toString();
    }

    /**
     * get displayed date and time of an event
     *
     * @param times begin and end millis
     * @param timezone time zone
     * @param isAllDay all day event
     * @param context context
     * @param flags format flags
     * @param displayType 1 for lunar display
     * @return two strings, the time and the date
     */
    public static String[] getDisplayedDatetime(long[] times, String timezone, boolean isAllDay, Context context,
            int flags, int displayType) {
        // Both slots start null; invalid input, or a case no branch below handles, returns them as
        // null.
        String[] displayedDatetime = new String[2];
        if (context == null || timezone == null || times == null || times.length < 2) {
            return displayedDatetime;
        }
        long startMillis = times[0];
        long endMillis = times[1];
        // The current time serves only to get the zone's GMT offset for the single-day tests.
        long currentMillis = HwCustTime.getCurrentMillis();
        int timeFlags = CalendarUtils.getTimeFormatFlags(context);
        CalendarTime currentTime = new CalendarTime(timezone);
        currentTime.set(currentMillis);
        Resources resources = context.getResources();
        // Display type 1 selects the lunar presentation; any other value uses Gregorian dates
        // only.
        if (displayType == 1) {
            String lunarLabel = CalendarUtils.getAppContext().getResources().getString(R.string.lunar_calendar);
            if (isAllDay) {
                displayedDatetime[0] = resources.getString(R.string.all_day);
                // Each date string joins the lunar date, with the current year hidden, and the
                // Gregorian date formatted with flags 2.
                String startDate = getLunarDate(startMillis, true, false)
                        + CalendarUtils.formatDateRange(context, startMillis, startMillis, 2);
                // the end of an all day event is the start of the next day
                long lastDayMillis = endMillis - 86400000L;
                String endDate = getLunarDate(lastDayMillis, true, false)
                        + CalendarUtils.formatDateRange(context, lastDayMillis, lastDayMillis, 2);
                // A longer range gets start and end joined by TO; when both days give the same
                // text, one lunar date with its year always shown is used instead.
                if (!TextUtils.equals(startDate, endDate)) {
                    displayedDatetime[1] = androidx.concurrent.futures.b_2.c(lunarLabel, startDate, TO, endDate);
                } else {
                    displayedDatetime[1] = a_2.h(lunarLabel).append(getLunarDate(startMillis, false, false))
                            .toString();
                }
            } else if (CalendarUtils.isSingleDayEvent(startMillis, endMillis, currentTime.getGmtoff())) {
                displayedDatetime[0] = CalendarUtils.formatDateRange(context, startMillis, endMillis, timeFlags);
                displayedDatetime[1] = a_2.h(lunarLabel).append(getLunarDate(startMillis, false, false))
                        .append(CalendarUtils.formatDateRange(context, startMillis, startMillis, 2)).toString();
            }
        } else if (isAllDay) {
            // One second is taken from the end because an all-day end is exclusive midnight: an
            // event from 00:00 to the next 00:00 ends at 23:59:59 of the same day.
            long localStart = CalendarUtils.convertAllDayUtcToLocal(null, startMillis, timezone);
            long localEnd = CalendarUtils.convertAllDayUtcToLocal(null, endMillis - 1000L, timezone);
            displayedDatetime[0] = resources.getString(R.string.all_day);
            // Both ends have already been converted to their dates in the local zone, so they are
            // formatted in that zone.
            displayedDatetime[1] = CalendarUtils.formatDateRangeInZone(context, localStart, localEnd, flags, timezone);
        } else if (CalendarUtils.isSingleDayEvent(startMillis, endMillis, currentTime.getGmtoff())) {
            // For a timed single-day event slot 0 gets the time range in the user's clock format
            // and slot 1 the range with the caller's flags; multi-day timed events stay null here
            // too.
            displayedDatetime[0] = CalendarUtils.formatDateRange(context, startMillis, endMillis, timeFlags);
            displayedDatetime[1] = CalendarUtils.formatDateRange(context, startMillis, endMillis, flags);
        }
        return displayedDatetime;
    }

    /**
     * get field value by reflection
     *
     * @param namge param namge
     * @param obj param
     * @param field param
     * @return Object
     */
    public static Object getField(final Object obj, final Class<? extends Object> namge,
                                  final String field) {
        // The lookup runs inside doPrivileged; any failure is logged and yields null, as does a
        // field whose value is null.
        return AccessController.doPrivileged(new PrivilegedAction() {

            @Override
            public Object run() {
                Object ret = null;
                try {
                    // getDeclaredField only searches the given class, not its superclasses; for a
                    // static field the obj argument may be null.
                    Field classField = namge.getDeclaredField(field);
                    classField.setAccessible(true);
                    ret = classField.get(obj);
                } catch (NoSuchFieldException e) {
                    CalendarLog.logWarnMessage(TAG, "getField-> error, NoSuchFieldException");
                } catch (IllegalAccessException e) {
                    CalendarLog.logWarnMessage(TAG, "getField-> error, IllegalAccessException");
                } catch (IllegalArgumentException e) {
                    CalendarLog.logWarnMessage(TAG, "getField-> error, IllegalArgumentException");
                } catch (RuntimeException e) {
                    CalendarLog.logWarnMessage(TAG, "getField-> error, RuntimeException");
                }
                return ret;
            }

        });
    }

    /**
     * getFormatDate
     *
     * @param currentTime currentTime
     * @return String
     */
    public static String getFormatDate(long currentTime) {
        Date date = new Date(currentTime);
        // Formats in the default time zone; the US NumberFormat forces ASCII digits, so the result
        // reads like 2024-03-05 even in locales with other numerals.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
        return sdf.format(date);
    }

    /**
     * getColorAccent
     *
     * @param context context
     * @return color
     */
    public static int getColorAccent(Context context) {
        int color = DEFAULT_VALUE;
        if (context == null) {
            CalendarLog.logInfo(TAG, "getColorAccent context is null");
            return color;
        }
        // Reads the theme text color resource; a null context returns -1 instead.
        color = context.getColor(R.color.magic_theme_text_color);
        return color;
    }

    /**
     * get public method by reflection
     *
     * @param value param value
     * @param cls param cls
     * @param methodName param methodName
     * @return method, or null if not found
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... value) {
        try {
            // Only public methods are found, inherited ones included; any exception gives null.
            return cls.getMethod(methodName, value);
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "getMethod->method name is " + methodName);
            return null;
        }
    }

    /**
     * invoke method by reflection
     *
     * @param method method
     * @param receiver receiver
     * @param args arguments
     * @return result, or a new Object if the method is null or fails
     */
    public static Object invoke(Method method, Object receiver, Object... args) {
        // A null method or a failed call returns a new plain Object rather than null, so null only
        // comes from an invoked method that returned null.
        if (method == null) {
            return new Object();
        }
        try {
            return method.invoke(receiver, args);
        } catch (Exception e) {
            CalendarLog.logWarnMessage(TAG, "invoke-> error");
            return new Object();
        }
    }


    /**
     * create normal today bitmap
     *
     * @param context param context
     * @param todayString param todayString
     * @return Bitmap
     */
    public static Bitmap getNormalTodayBitmap(Context context, String todayString) {
        if (context == null) {
            return null;
        }
        boolean isChineseMode = CalendarUtils.isChineseLocale(context);
        // In a Chinese locale the caller's text is replaced with the app's own "today" string.
        if (isChineseMode) {
            todayString = context.getString(R.string.go_to_today_fab_txt);
        }
        Drawable drawable;
        // Sets the baseline as height/2 + height/ratio: for a 72 px icon that is 36 + 24 = 60 in
        // Chinese mode and 36 + 13 = 49 otherwise.
        float centerRatio = isChineseMode ? 3.f : 5.2f;
        int textColor = context.getColor(R.color.magic_theme_text_color);
        drawable = context.getDrawable(R.drawable.ic_calendar_today);
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Only the non-Chinese branch draws the icon; in Chinese mode the bitmap holds just the
        // text.
        if (!isChineseMode) {
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            paint.setFakeBoldText(true);
            paint.setTextSize(context.getResources().getDimension(R.dimen.action_bar_today_text_size));
            // Turns on the "ss02" OpenType stylistic set for the digits.
            paint.setFontFeatureSettings("ss02");
        } else {
            paint.setTextSize(context.getResources().getDimension(R.dimen.dimen_20dp));
        }
        paint.setTypeface(MonthWidgetUtils.getDemiboldTypeface());
        paint.setColor(textColor);
        if (!TextUtils.isEmpty(todayString)) {
            float width = paint.measureText(todayString);
            // The text is centred horizontally by subtracting half its measured width from the
            // canvas centre.
            int newY = canvas.getHeight() / 2 + (int) (canvas.getHeight() / centerRatio);

            canvas.drawText(todayString,
                    canvas.getWidth() / 2 - width / 2,
                    newY,
                    paint);
        }
        return bitmap;
    }

    /**
     * Get qing ming string
     *
     * @param context
     * @param realFestival
     * @return
     */
    public static String getQingMingString(Context context, String realFestival) {
        // Only the qingming festival name is changed; any other name, null or empty, comes back as
        // passed.
        if (context == null || TextUtils.isEmpty(realFestival)
                || !context.getString(R.string.qingming).equals(realFestival)) {
            return realFestival;
        }
        // On a TW custom build the lunar name is used when the display id is "0001"; otherwise the
        // festival text becomes empty.
        if (HnUtils.isCustTW()) {
            return getTwQingMingString(context,
                    "0001".equals(HnUtils.getChangedCalendarDisplayId(context)));
        }
        // With the holidays switch off the lunar variant of the name is shown.
        if (!SubscriptionUtils.showHolidaysBySwitch(context)) {
            return context.getString(R.string.qingming_lunar);
        }
        // Traditional Chinese regions get the qingming_fan string; everywhere else the name is
        // kept.
        if (isTraditionalChineseRegion()) {
            return context.getString(R.string.qingming_fan);
        }
        return realFestival;
    }

    /**
     * 空安全的Uri.getQueryParameter
     *
     * @param uri Uri
     * @param param String
     * @return 参数
     */

    public static String getQueryParameter(Uri uri, String param) {
        String value = "";
        // A null uri or empty name gives "" without a lookup.
        if (uri == null || TextUtils.isEmpty(param)) {
            CalendarLog.logErrorDetail(TAG, "getQueryParameter: param is null");
            return value;
        }

        try {
            // A parameter absent from the URI comes back as null, while a non-hierarchical URI
            // throws and leaves "" in place.
            value = uri.getQueryParameter(param);
        } catch (UnsupportedOperationException e) {
            CalendarLog.logErrorDetail(TAG, "getQueryParameter: UnsupportedOperationException");
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "getQueryParameter: other Exception");
        }
        return value;
    }

    /**
     * isSharePrefUserModifiedCalendar
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isSharePrefUserModifiedCalendar(Context context) {

        if (context != null) {
            // Read through SubscriptionUtils; false when the flag was never stored.
            return SubscriptionUtils.getBoolean(context, USER_MODIFIED_ALTERNATE_CALENDAR, false);
        }
        return false;
    }

    /**
     * 判断是否显示农历日期
     *
     * @param type display type
     * @return boolean
     */
    public static boolean isShowLunarDate(int type) {
        String language = CalendarUtils.getAppContext().getResources().getConfiguration().locale.getLanguage();
        // True only for display type 1 while the app's resource locale language is "zh", which
        // covers every Chinese region.
        return ONE == type && LANGUAGE_CHINESE.equals(language);
    }

    /**
     * 判断周视图是否显示悬浮按钮
     *
     * @param context Context
     * @param defaultValue default value
     * @return boolean
     */
    public static boolean isShowWeekFab(Context context, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Stored in its own private preference file, "key_week_view".
        SharedPreferences preferences = context.getSharedPreferences(WEEK_VIEW_FAB_KEY, Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(WEEK_VIEW_FAB_NEED_SHOW, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 判断用户是否关闭了日历推荐
     *
     * @param context Context
     * @return boolean
     */

    public static boolean isSuggestCalendarClose(Context context) {
        // The context must not be null; no check is made here.
        SharedPreferences preferences = context
                .getSharedPreferences(SUGGEST_CALENDAR_VIEW_KEY,
                        Context.MODE_PRIVATE);
        if (preferences != null) {
            return preferences.getBoolean(USER_CLOSE_CALENDAR_CARD, false);
        }
        return false;
    }

    /**
     * isSupportAttachment
     *
     * @return boolean
     */
    public static boolean isSupportAttachment() {
        // Only the exact feature value 1 counts; 0 or any other value means no attachments.
        return getCalendarProviderSupport() == ONE;
    }

    /**
     * isSupportCalCloudData3
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportCalCloudData3(Context context) {
        return getSupportCalCloudData3(context) == FLAG_CAL_CLOUD_DATA_3_SUPPORT;
    }

    /**
     * isSupportCalDev
     *
     * @return boolean
     */
    public static boolean isSupportCalDev() {
        // A cached true skips the reflection; false is probed again on every call.
        if (IS_SUPPORT_CALDEV) {
            return true;
        } else {
            try {
                Context context = CalendarUtils.getAppContext();
                // CONTEXT_INCLUDE_CODE lets this process load the provider's classes, and
                // CONTEXT_IGNORE_SECURITY allows that code to be loaded regardless of its security
                // checks.
                Context providerContext = context
                        .createPackageContext(PROVIDER_PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
                ClassLoader cl = providerContext.getClassLoader();
                Class<?> clazz = cl.loadClass(PROVIDER_CLASS_NAME);
                // getDeclaredMethod throws NoSuchMethodException when the method is absent, so
                // support is decided by whether the catch runs.
                boolean isChangeRow = clazz.getDeclaredMethod(
                        PROVIDER_MEDTHOD_1103_NAME,
                        new Class[]{SQLiteDatabase.class}) != null;
                if (isChangeRow) {
                    IS_SUPPORT_CALDEV = true;
                    return IS_SUPPORT_CALDEV;
                }

            } catch (ClassNotFoundException | PackageManager.NameNotFoundException | NoSuchMethodException e) {
                CalendarLog.logWarn(TAG, " isSupportClockAlarm exception");
            }
            return IS_SUPPORT_CALDEV;
        }
    }

    /**
     * isSupportClockAlarm
     *
     * @return boolean
     */
    public static boolean isSupportClockAlarm() {
        // Delegates to the provider probe below.
        return isSupportClockAlarmProvider();
    }

    /**
     * isSupportClockAlarmProvider
     *
     * @return boolean
     */
    public static boolean isSupportClockAlarmProvider() {
        if (IS_SUPPORT_CLOCK) {
            return true;
        } else {
            try {
                Context context = CalendarUtils.getAppContext();
                Context providerContext = context
                        .createPackageContext(PROVIDER_PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
                ClassLoader cl = providerContext.getClassLoader();
                Class<?> clazz = cl.loadClass(PROVIDER_CLASS_NAME);
                // The 1102 lookup is tried first; a NoSuchMethodException from it goes to the
                // catch and leaves the cached flag unchanged.
                boolean isRemindeMethod = clazz.getDeclaredMethod(
                        PROVIDER_MEDTHOD_1102_NAME,
                        new Class[]{SQLiteDatabase.class}) != null;
                if (isRemindeMethod) {
                    IS_SUPPORT_CLOCK = true;
                } else {
                    isRemindeMethod = clazz.getDeclaredMethod(PROVIDER_MEDTHOD_1104_NAME, new Class[]{
                            SQLiteDatabase.class}) != null;
                    if (isRemindeMethod) {
                        IS_SUPPORT_CLOCK = true;
                    }
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException | NoSuchMethodException e) {
                CalendarLog.logWarn(TAG, " isSupportClockAlarm exception");
            }
            return IS_SUPPORT_CLOCK;
        }
    }

    /**
     * isSupportConflictProcess
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportConflictProcess(Context context) {
        if (IS_SUPPORT_CONFLICT_PROCESS) {
            return true;
        }
        // A null context returns false without caching, so a later call with a context still
        // probes.
        if (context == null) {
            return false;
        }
        try {
            Context providerContext = context.createPackageContext(
                    PROVIDER_PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE
                            |
                            Context.CONTEXT_IGNORE_SECURITY);
            ClassLoader cl = providerContext.getClassLoader();
            Class<?> clazz = cl.loadClass(PROVIDER_CLASS_NAME);
            // The 1104 upgrade method marks conflict handling support.
            boolean isChangeRow = clazz.getDeclaredMethod(PROVIDER_MEDTHOD_1104_NAME,
                    new Class[]{
                            SQLiteDatabase.class}) != null;
            if (isChangeRow) {
                IS_SUPPORT_CONFLICT_PROCESS = true;
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException | NoSuchMethodException e) {

            CalendarLog.logWarn(TAG, " isSupportClockAlarm exception");
        }
        return IS_SUPPORT_CONFLICT_PROCESS;

    }

    /**
     * 是否支持年龄计算
     *
     * @return
     */
    public static boolean isSupportCountdownShowAge(Context context) {
        if (IS_SUPPORT_COUNTDOWN_SHOW_AGE) {
            return true;
        }
        if (context == null) {
            CalendarLog.logInfo(TAG, "isSupportCountdownShowAge context == null");
            return false;
        }
        try {
            Context providerContext = context
                    .createPackageContext(PROVIDER_PACKAGE_NAME,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            ClassLoader cl = providerContext.getClassLoader();
            Class<?> clazz = cl.loadClass(PROVIDER_CLASS_NAME);
            // The 1220 upgrade method marks countdown age support; on any lookup failure the flag
            // keeps its previous value.
            boolean isChangeRow = clazz.getDeclaredMethod(PROVIDER_MEDTHOD_1220_NAME,
                    new Class[]{SQLiteDatabase.class}) != null;
            if (isChangeRow) {
                IS_SUPPORT_COUNTDOWN_SHOW_AGE = true;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchMethodException |
                 ClassNotFoundException exception) {
            CalendarLog.logWarn(TAG, " isSupportCountdownShowAge exception: " + exception.getMessage());
        }
        return IS_SUPPORT_COUNTDOWN_SHOW_AGE;
    }

    /**
     * isSupportKeyBoard
     *
     * @param mContext Context
     * @return boolean
     */
    public static boolean isSupportKeyBoard(Context mContext) {
        // True on an external display or in PC display mode.
        return DeviceUtils.isExternalDisplay(mContext) || DeviceUtils.isPcDisplayMode();
    }

    /**
     * 是否支持新卡片样式
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isSupportNewCardStyle(Context context) {
        // The column query runs only while the flag is -1; once a query returns a cursor the
        // stored answer is reused without querying.
        if (HnUtils.IS_SUPPORT_COUNTDOWN_SHOW_AGE_FLAG == HnUtils.DEFAULT_VALUE) {
            // All three columns must exist in the events table for the new card style.
            String[] columns = new String[]{"show_age", "widget_data4", "widget_data5"};
            IS_SUPPORT_COUNTDOWN_SHOW_AGE = HnUtils.areColumnsExists(context, EventModelUtils.EVENTS_URI, columns);
        }
        return IS_SUPPORT_COUNTDOWN_SHOW_AGE;
    }

    /**
     * Whether the notepad supports calendar events of the given account.
     *
     * @param org account type
     * @param calendarId account name
     * @return Return the is supported
     */
    public static boolean isSupportNotePad(String org, String calendarId) {
        PackageManager packageManager = CalendarUtils.getAppContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            // Meta-data is read from the notepad package; when it is not installed, info stays
            // null and the result is false.
            info = packageManager.getApplicationInfo(NOTEPAD_PACKAGENAME_HONOR,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage("NotePad", "calendar name not found exception");
        }
        boolean isNoSchema = false;
        if (info != null) {
            Bundle bundle = info.metaData;
            if (bundle == null) {
                return false;
            }
            // A missing "calendar_event_support" key reads as false.
            isNoSchema = bundle.getBoolean("calendar_event_support");
        } else {
            CalendarLog.logWarnMessage("NotePad", "calendar applicationInfo is null");
        }
        // Even with notepad support, events from accounts matched by either MeetingUtils account
        // check are excluded.
        return isNoSchema && !MeetingUtils.isHonorExchangeAccount(org, calendarId) && !MeetingUtils.isHonorLocalAccount(org, calendarId);
    }

    /**
     * get isScreenWideColorGamut
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isSupportScreenWideColorGamut(Context context) {
        if (context == null || context.getResources() == null ||
                context.getResources().getConfiguration() == null) {
            return false;
        }
        // A null context, resources or configuration is treated as a standard-gamut screen.
        return context.getResources().getConfiguration().isScreenWideColorGamut();
    }

    public static boolean isTablets() {
        // Compares the build characteristics property with "tablet" exactly.
        String device = SystemPropertiesEx.get("ro.build.characteristics");
        return "tablet".equals(device);
    }

    /**
     * This is used to judge is system language.
     *
     * @return Return the boolean.
     */
    public static boolean isTaiWan() {
        // Uses the JVM default locale, not the app's resource configuration.
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(lang) && "TW".equals(country)) {
            return true;
        }
        return false;
    }

    /**
     * Judge is target language.
     *
     * @param context Context
     * @return Return the boolean.
     */
    public static boolean isTargetLanguage(Context context) {
        if (context == null) {
            return false;
        }
        // Only the first locale of the app's configured locale list is checked.
        Locale defaultLocale = context.getResources().getConfiguration().getLocales().get(0);
        if (defaultLocale == null) {
            return false;
        }
        String language = defaultLocale.getLanguage();
        for (String targetLanguage : TARGET_LANGUAGES) {
            if (targetLanguage.equals(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为同透模式
     *
     * @param context
     * @return
     */
    public static boolean isTongTouMode(Context context) {
        // The context must not be null; a missing setting reads as 2 and so counts as off.
        int transparentMode = Settings.System.getInt(context.getContentResolver(), SYSTEM_CURRENT_TRANSPARENT_MODE,
                2);
        return transparentMode == 1;
    }

    /**
     * Judge is traditional chinese region.
     *
     * @return Return the boolean.
     */
    public static boolean isTraditionalChineseRegion() {
        boolean resultValue = false;

        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        boolean isTaiwanChina = "TW".equals(country);
        boolean isHongkong = "HK".equals(country);
        boolean isMo = "MO".equals(country);

        // Needs both the Chinese language and a TW, HK or MO country: zh-HK is true, en-HK is
        // false.
        if ("zh".equals(lang)
                && (isTaiwanChina || isHongkong || isMo)) {
            resultValue = true;
        }
        return resultValue;
    }

    public static boolean isUseTongTouMode(Context context) {
        // Reads the same setting the same way as isTongTouMode.
        int transparentMode = Settings.System.getInt(context.getContentResolver(), SYSTEM_CURRENT_TRANSPARENT_MODE,
                2);
        return transparentMode == 1;
    }

    /**
     * Gets is verdi pad.
     *
     * @return Is verdi pad
     */
    public static boolean isVerdiPad() {
        boolean resultValue = false;
        String productName = SystemPropertiesEx.get("ro.product.name", ""); // 无配置默认""
        if (!TextUtils.isEmpty(productName)) {
            // Substring match, so a product name such as "VRD-W09" counts.
            resultValue = productName.contains(DEVICE_VRD_NAME)
                    || productName.contains(DEVICE_BZX_NAME);
        }
        return resultValue;
    }

    /**
     * is wor or above
     *
     * @return boolean
     */
    public static boolean isWorAbove() {
        // True from MAGIC_SDK_INT 42 on.
        return Build.VERSION.MAGIC_SDK_INT >= 42;
    }

    /**
     * is zhizhen theme
     *
     * @return boolean
     */
    public static boolean isZhiZhenTheme() {
        // Theme type 1 is the one checked here.
        return ResourcesEx.getThemeType() == 1;
    }

    /**
     * load Interpolator
     *
     * @param context Context
     * @param resid id
     * @param resFallBack fallback id
     * @return Interpolator
     */
    public static Interpolator loadInterpolator(Context context, int resid, int resFallBack) {
        Interpolator interpolator;
        try {
            // When the first id cannot be found the fallback id is loaded; if that fails too, the
            // exception reaches the caller.
            interpolator = AnimationUtils.loadInterpolator(context, resid);
        } catch (Resources.NotFoundException notFoundException) {
            CalendarLog.logErrorDetail(TAG, "the resId is not found");
            interpolator = AnimationUtils.loadInterpolator(context, resFallBack);
        }
        return interpolator;
    }

    /**
     * Safe Finish PendingResult
     *
     * @param pendingResult param
     * @param tag param
     */
    public static void safeFinishPendingResult(BroadcastReceiver.PendingResult pendingResult, String tag) {
        if (pendingResult != null) {
            try {
                // finish releases the broadcast held open by goAsync; both failure kinds are
                // logged under the caller's tag with the same message.
                pendingResult.finish();
            } catch (BadParcelableException | IllegalStateException ex) {
                CalendarLog.logErrorDetail(tag, "PendingResult finish fail, BadParcelableException.");
            }
        }
    }


    /**
     * setCardType
     *
     * @param view View
     * @param cardType card type
     */
    public static void setCardType(View view, int cardType) {
        // Views of other types, null included, are left unchanged.
        if (view instanceof HnListCardLayout) {
            ((HnListCardLayout) view).setCardType(cardType);
        }
    }

    /**
     * Save the clicked calendar display id if the user has modified the alternate calendar.
     *
     * @param context Context
     * @param clickedCalendarDisplayId  clicked by user
     */
    public static void setClickedCalendarDisplayId(Context context, String clickedCalendarDisplayId) {
        boolean isUserModifiedCalendar = false;
        if (context != null) {
            isUserModifiedCalendar = SubscriptionUtils.getBoolean(context,
                    USER_MODIFIED_ALTERNATE_CALENDAR, false);
            // The clicked id is saved only after the user-modified flag has been set.
            if (isUserModifiedCalendar) {
                setSharePrefCalendarDisplayId(context, clickedCalendarDisplayId);
            }
        }
    }

    public static boolean setField(final Object object, final Class<? extends Object> name,
                                   final String field, final Object value) {
        // The result is true only when the value was written; the variable named isFalse holds
        // true on success.
        return (Boolean) AccessController.doPrivileged(new PrivilegedAction() {

            @Override
            public Object run() {
                boolean isFalse = false;
                try {
                    Field fieldObj = name.getDeclaredField(field);
                    fieldObj.setAccessible(true);
                    fieldObj.set(object, value);
                    isFalse = true;
                } catch (NoSuchFieldException e) {
                    CalendarLog.logWarnMessage(TAG, "setField-> NoSuchFieldException");
                } catch (IllegalAccessException e) {
                    CalendarLog.logWarnMessage(TAG, "setField-> IllegalAccessException");
                } catch (IllegalArgumentException e) {
                    CalendarLog.logWarnMessage(TAG, "setField-> IllegalArgumentException");
                } catch (RuntimeException e) {
                    CalendarLog.logWarnMessage(TAG, "setField-> RuntimeException");
                }
                return isFalse;
            }
        });
    }

    /**
     * setOnDragListenerToView
     *
     * @param view View
     * @param reference WeakReference<Activity>
     */
    public static void setOnDragListenerToView(View view, WeakReference<Activity> reference) {
        // The reference must not be null, although what it points to may be; the listener keeps
        // only the WeakReference, so the view does not keep the activity alive.
        if ((view != null) && (reference.get() != null)) {
            view.setOnDragListener((onDragView, onDragEvent) -> {
                if (onDragEvent == null) {
                    return false;
                }
                // Only a drop builds an insert intent; every other drag action returns true so the
                // view keeps receiving drag events.
                if (onDragEvent.getAction() == DragEvent.ACTION_DROP) {
                    ClipData clipData = onDragEvent.getClipData();
                    if (clipData == null) {
                        return false; // 数据为空
                    }
                    // Only the first clip item is used, and only its text.
                    ClipData.Item clipItem = clipData.getItemAt(0);
                    if (clipItem == null) {
                        return false; // 数据为空
                    }
                    // 生成扩展Intent，传递到日历，日历根据传递信息快速添加日程
                    Intent insertIntent = new Intent(INSERT_ACTION_TO_EVENT);
                    CharSequence text = clipItem.getText();
                    if (text == null) {
                        return false; // 数据为空
                    }
                    // The dropped text becomes the new event's title.
                    insertIntent.putExtra(EVENT_TITLE_KEY, text.toString());
                    Activity activity = reference.get();
                    if (activity != null) {
                        // A controller time of -1 means no selected time, so no beginTime extra is
                        // added.
                        long startTime = CalendarController.getInstance(activity).getTime();
                        if (startTime != -1) {
                            insertIntent.putExtra("beginTime", startTime);
                        }
                        // The explicit class sends the insert intent to this app's event editor.
                        insertIntent.setClass(activity, EditEventActivity.class);
                        CalendarHelper2.startActivitySafely(activity, TAG, insertIntent);
                    }
                }
                return true;
            });
        }
    }

    /**
     * setSharePrefCalendarDisplayId
     *
     * @param context Context
     * @param originalDisplayId display id param
     */
    public static void setSharePrefCalendarDisplayId(
            Context context, String originalDisplayId) {
        if (context != null) {
            // Stored under the same key that getSharePrefCalendarDisplayId reads.
            SubscriptionUtils.setString(context,
                    "subscription_calendar_display_id", originalDisplayId);
        }
    }

    /**
     * Mark that the user modified the alternate calendar.
     *
     * @param context Context
     */
    public static void setSharePrefUserModifiedCalendar(Context context) {
        if (context != null) {
            // Only ever writes true.
            SubscriptionUtils.setBoolean(context, USER_MODIFIED_ALTERNATE_CALENDAR, true);
        }
    }

    /**
     * Sets the formatted feature text with a number.
     *
     * @param context Context
     * @param view text view
     * @param text feature text
     * @param number number
     */
    public static void setTextWithFeatureAndNummber(Context context, HwTextView view, String text, int number) {
        if (text != null && view != null && context != null) {
            // The feature string is used as the format pattern with the number as its single
            // argument, formatted with the default locale.
            view.setText(String.format(Locale.getDefault(), ResourceUtils.getFeatureString(context, text),
                    Integer.valueOf(number)));
        }
    }

    /**
     * Makes a toast whose message is centered.
     *
     * @param context Context
     * @param text message
     * @param duration duration
     * @return Toast
     */
    public static Toast toastFormatToMoreLines(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        // Resolves the platform's own "message" view id inside the toast layout.
        int identifier = Resources.getSystem().getIdentifier("message", "id", "android");
        TextView messageView = null;
        // getView may return null, in which case the toast is returned without centring.
        if ((toast != null ? toast.getView() : null) != null) {
            messageView = (HwTextView) toast.getView().findViewById(identifier);
        }
        if (messageView != null) {
            messageView.setGravity(Gravity.CENTER);
        }
        return toast;
    }

    /**
     * Update event title, empty titles get a default text.
     *
     * @param context Context
     * @param stringRes title
     * @param isBirthday birthday event
     * @return dltString String
     */
    public static String updateEventTitle(Context context, String stringRes, boolean isBirthday) {
        if (context == null) {
            return stringRes;
        }
        String dltString = stringRes;
        if (isBirthday) {
            // A birthday title that is empty or only whitespace becomes the birthday string with
            // the no-name text.
            if (TextUtils.isEmpty(dltString)
                    || "".equals(dltString.trim())) {
                dltString = context.getString(R.string.somebody_birthday,
                        context.getString(R.string.no_name));
            } else if (!dltString.contains(context.getString(R.string.birthday_event))) {
                dltString = context.getString(R.string.somebody_birthday,
                        dltString);
            }
        } else {
            if (TextUtils.isEmpty(dltString)
                    || "".equals(dltString.trim())) {
                // Any other blank title gets the no-title label; non-blank titles are returned
                // unchanged.
                dltString = context.getResources().getString(R.string.no_title_label);
            }
        }
        return dltString;
    }

    /**
     * set Suggest Calendar Fab Click.
     *
     * @param context mContext
     * @param isClosed Whether to close recommendation
     */
    public static void setSuggestCalendarClose(Context context, boolean isClosed) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(SUGGEST_CALENDAR_VIEW_KEY,
                        Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            // apply writes asynchronously; the context must not be null.
            sharedPreferences.edit()
                    .putBoolean(USER_CLOSE_CALENDAR_CARD, isClosed).apply();

        }
    }

    public static HashMap<String, String> getSuggestCalendarRuleMap(Context context) {
        HashMap<String, String> suggestCalendarRuleMap = new HashMap<>();
        // The setting looks like "calA:SA,AE;calB:EG": each entry maps a calendar id to a list of
        // country codes. The context must not be null.
        String rule = Settings.System.getString(context.getContentResolver(),
                SHOW_OTHER_CALENDAR_CARD_BY_COUNTIES);
        if (!TextUtils.isEmpty(rule)) {
            String[] rules = rule.split(";");
            for (String ruleItem : rules) {
                if (ruleItem.trim().isEmpty()) {
                    continue;
                }
                // Limit 2 keeps any further colons inside the country part.
                String[] parts = ruleItem.split(":", 2);
                if (parts.length < 2) continue;

                String hijriCalendar = parts[0].trim();
                String countiesStr = parts[1].trim();
                // Both ASCII and full-width commas separate the countries.
                String[] countyArray = countiesStr.split("[，,]");
                for (String countyRaw : countyArray) {
                    String county = countyRaw.trim();
                    if (!county.isEmpty()) {
                        // The map runs from country to calendar id; a country listed twice keeps
                        // the later id, so "h1:AE;h2:AE" maps AE to h2.
                        suggestCalendarRuleMap.put(county, hijriCalendar);
                    }
                }
            }
        }

        return suggestCalendarRuleMap;
    }

    private static int getSupportCalCloudData3(Context context) {
        // Any cached 0 or 1 is returned at once, so a failed scan is never retried.
        if (sSupportCalCloudData3 != FLAG_CAL_CLOUD_DATA_3_NONE) {
            return sSupportCalCloudData3;
        }
        // A null context returns -1 without caching.
        if (context == null) {
            CalendarLog.logWarn(TAG, "getSupportCalCloudData3 context is null");
            return sSupportCalCloudData3;
        }

        try {
            Context providerContext = context.createPackageContext(PROVIDER_PACKAGE_NAME,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            ClassLoader cl = providerContext.getClassLoader();
            Class<?> clazz = cl.loadClass(CALENDAR_PROVIDER_2_CLASS_NAME);
            // Only fields declared by the class itself are scanned.
            Field[] fieldArray = clazz.getDeclaredFields();
            if (fieldArray == null || fieldArray.length == 0) {
                CalendarLog.logWarn(TAG, "getSupportCalCloudData3 fieldArray is null or length is 0");
                sSupportCalCloudData3 = FLAG_CAL_CLOUD_DATA_3_NOT_SUPPORT;
                return sSupportCalCloudData3;
            }

            for (Field field : fieldArray) {
                String fieldName = field.getName();
                if (EVENTS_PROJECTION_MAP.equals(fieldName) || EVENTS_ATTENDEES_PROJECTION_MAP.equals(fieldName)
                    || INSTANCES_PROJECTION_MAP.equals(fieldName)) {
                    field.setAccessible(true);
                    // For a static field the argument to get is ignored and the shared map is
                    // read.
                    Object object = field.get(fieldName);
                    if (!(object instanceof HashMap)) {
                        CalendarLog.logWarn(TAG, "getSupportCalCloudData3 object is not instance of HashMap");
                        continue;
                    }

                    // The first listed map holding the key settles support as 1.
                    if (((HashMap) object).containsKey("calCloudData3")) {
                        CalendarLog.logWarn(TAG, "getSupportCalCloudData3 map containsKey CAL_CLOUD_DATA3, fieldName:" + fieldName);
                        sSupportCalCloudData3 = FLAG_CAL_CLOUD_DATA_3_SUPPORT;
                        return sSupportCalCloudData3;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarn(TAG, "getSupportCalCloudData3 error package name not found");
        } catch (ClassNotFoundException e) {
            CalendarLog.logWarn(TAG, "getSupportCalCloudData3 error class not found");
        } catch (IllegalAccessException e) {
            CalendarLog.logWarn(TAG, "getSupportCalCloudData3 error illegal access");
        } catch (Exception e) {
            CalendarLog.logWarn(TAG, "getSupportCalCloudData3 error");
        }
        CalendarLog.logWarn(TAG, "getSupportCalCloudData3 no map containsKey CAL_CLOUD_DATA3");
        sSupportCalCloudData3 = FLAG_CAL_CLOUD_DATA_3_NOT_SUPPORT;
        return sSupportCalCloudData3;
    }

    public static boolean isSupportCalCloudData3() {
        // Uses the app context.
        return isSupportCalCloudData3(CalendarUtils.getAppContext());
    }

    public static boolean isSupportConflictProcess() {
        // Uses the app context.
        return isSupportConflictProcess(CalendarUtils.getAppContext());
    }

    public static boolean isGetValueFromCursorIsNormal(Cursor cursor){
        if (cursor == null || cursor.isClosed()) {
            return false;
        }

        // The position must lie in [0, count): before-first (-1) and after-last (count) are both
        // rejected.
        if (cursor.getPosition() >= cursor.getCount() || cursor.getPosition() < 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前日期是否为开始或结束日期，且结束时间未过
     *
     * @param beginTime Long
     * @param endTime   Long
     * @return boolean
     */
    public static boolean isInValidTime(long beginTime, long endTime) {
        // Dates are compared as yyyy-MM-dd strings in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        long currTime = System.currentTimeMillis();
        Date date = new Date(currTime);

        String currDate = sdf.format(date);
        date.setTime(beginTime);
        String beginDate = sdf.format(date);
        date.setTime(endTime);
        String endDate = sdf.format(date);

        // True only on the begin or end date while the end is still ahead; the middle day of a
        // three-day event gives false.
        if (currDate.equals(beginDate) || currDate.equals(endDate)) {
            return endTime > CalendarTime.getNowMillis();
        } else {
            return false;
        }
    }

    /**
     * 中国大陆或港澳
     *
     * @return true大陆，港澳
     */
    public static boolean isChineseMainlandOrHkAndMo() {
        String country = Locale.getDefault().getCountry();
        // The region test is delegated with the default locale's country.
        return CommonUtils.isChineseRegion(country);
    }

    public static boolean isExitAwareness(Context context) {
        if (context == null) {
            return false;
        }
        // A null context is reported as not available.
        return AwarenessClient.getInstance(context).isAwarenessEnable();
    }

    /**
     * 判断当前地区是否是中国大陆
     *
     * @return true 是中国大陆，false不是
     */
    public static boolean isChineseMainland() {
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            return false;
        } else {
            // Upper-casing with an English locale keeps locale-specific case rules such as the
            // Turkish dotless i from changing the code.
            return "CN".equals(country.toUpperCase(new Locale("EN")));
        }
    }

    /**
     * 判断是否是HN 天圆地方手机
     *
     * @return boolean
     */
    public static boolean isLargeFilletPhone() {
        String deviceName = SystemPropertiesEx.get("ro.product.name", ""); // 无配置默认""
        // Substring match on the product name; an empty name gives false.
        boolean isLargeFilletDevice = deviceName.contains(DEVICE_NEY_NAME);
        if (!TextUtils.isEmpty(deviceName)) {
            return isLargeFilletDevice;
        }
        return false;
    }

    public static boolean isMymr() {
        String mymrCode = "-mymr";
        // Matches a language tag containing "-mymr", such as "my-MM-u-nu-mymr".
        return Locale.getDefault().toLanguageTag().contains(mymrCode);
    }

    /**
     * 是否需要显示本地节假日
     *
     * @return
     */
    public static boolean isNeedShowLocalFestival() {
        // Local festivals are shown for the mainland and for the traditional Chinese regions.
        return isChineseMainland() || isTraditionalChineseRegion();
    }
    public static boolean isCurvedSideScreen() {
        // Any non-empty value of the property counts as a curved side screen.
        return !TextUtils.isEmpty(SystemPropertiesEx.get(CURVED_SCREEN_PROPERTY, ""));
    }

    public static boolean isChineseRegion() {
        String country = Locale.getDefault().getCountry();
        // The default locale's country is checked by CalendarUtils.
        return CalendarUtils.isChineseRegionCode(country);
    }

    /**
     * 是否为台湾定制版本
     *
     * @return boolean
     */
    public static boolean isCustTW() {
        // The region property is used, or the country property when the region is empty; "TW" in
        // any case matches.
        String region = SystemPropertiesEx.get("hbc.region", "");
        if (TextUtils.isEmpty(region)) {
            region = SystemPropertiesEx.get("hbc.country", "");
        }
        return "tw".equalsIgnoreCase(region);
    }

    public static boolean isOcrAbilityAvailable() {
        boolean isSupportOcrAbility = false;
        // Outside China the answer is false without any further checks.
        if(CalendarHelper2.isInChina()){
            // From V on, support is read directly from the vision layout map entry for
            // high-precision OCR.
            if (isAtLeastV()) {
                isSupportOcrAbility = VisionLayoutHelper.getLayoutMap(CalendarUtils.getAppContext())
                        .get("OCR_HIGH_PRECISION") == SupportStatus.SUPPORT;
            } else {
                Context context = CalendarUtils.getAppContext();
                if (context == null) {
                    return false;
                }
                // Query the plugin names and the meta data of the plugin engine.
                String[] pluginNames = PluginMetaDataUtil.getPluginNames(context);
                if (pluginNames == null || pluginNames.length == 0) {
                    VisionLog.warn("VisionDetectBase", "plugin name list is empty");
                    return false;
                }
                Bundle metaData = PluginMetaDataUtil.getMetaData(context);
                if (metaData == null) {
                    VisionLog.warn("VisionDetectBase", "meta data is null");
                    return false;
                }
                // Entries are separated by '|'; the entry of the app id holds the split name
                // and the config name as its second and third ':'-separated parts.
                Pair<String, String> pluginSplitAndConfig = new Pair<>("", "");
                // Without a config string the pair stays empty, which leads to the "no config"
                // error and false.
                String engineConfig = metaData.getString("config_engine_info");
                if (!TextUtils.isEmpty(engineConfig)) {
                    String appId = String.valueOf(134155);
                    for (String configItem : engineConfig.split("\\|")) {
                        if (configItem.contains(appId)) {
                            String[] configParts = configItem.split(":");
                            if (configParts.length > 2) {
                                // The second and third parts of the matching entry are taken, so
                                // "134155:splitA:confA" gives split "splitA" and config "confA".
                                pluginSplitAndConfig = new Pair<>(configParts[1], configParts[2]);
                                break;
                            }
                        }
                    }
                }
                String configName = pluginSplitAndConfig.second;
                if (TextUtils.isEmpty(configName)) {
                    VisionLog.error("VisionDetectBase", "plugin split info no config the appId: 134155");
                } else {
                    EngineInfo engineInfo = new EngineInfo(metaData, configName);
                    String splitName = pluginSplitAndConfig.first;
                    // An engine without a version name is treated as not configured and gives
                    // false.
                    if (TextUtils.isEmpty(engineInfo.getVersionName())) {
                        VisionLog.warn("VisionDetectBase", "engine information not config");
                    } else {
                        // Check whether the model files exist.
                        String modelPath = engineInfo.getResourcePath();
                        // With no model path there is nothing to check, so OCR counts as
                        // available.
                        if (TextUtils.isEmpty(modelPath)) {
                            return true;
                        }
                        String method = "checkPathExist";
                        // The method name is a non-empty constant, so the provider check hinges on
                        // the model path and split name; an empty split name gives false.
                        if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(modelPath)
                                && !TextUtils.isEmpty(splitName)) {
                            Uri uri = Uri.parse("content://com.hihonor.zalmeren.utils.CheckResourceProvider");
                            Bundle params = m_2.b(
                                    "bundle_extra_model_path", modelPath,
                                    "bundle_extra_PLUGIN_SPLIT_NAME", splitName
                            );
                            Bundle result = null;
                            // The calling identity is cleared so the provider sees this process
                            // rather than an incoming binder caller, and the finally block
                            // restores it even if the call throws.
                            final long identifier = Binder.clearCallingIdentity();
                            try {
                                result = context.getContentResolver().call(uri, method, "", params);
                            } catch (IllegalArgumentException e) {
                                VisionLog.error("VisionDetectBase", "IllegalArgumentException : " + e.getLocalizedMessage
                                        ());
                            } catch (SecurityException e) {
                                VisionLog.error("VisionDetectBase", "securityException no permission");
                            } finally {
                                Binder.restoreCallingIdentity(identifier);
                            }
                            // A null result, from an exception or an empty reply, leaves OCR
                            // unavailable.
                            if (result == null) {
                                VisionLog.error("VisionDetectBase", "plugin check resource exist failed");
                            } else {
                                // Support requires the provider to report that the model files
                                // exist.
                                if (result.getBoolean("bundle_result_is_model_exist")) {
                                    VisionLog.info("VisionDetectBase", "plugin resource files is exist");
                                    isSupportOcrAbility = true;
                                } else {
                                    VisionLog.error("VisionDetectBase", "plugin resource is not exist");
                                }
                            }
                        }
                    }
                }
            }
        }
        return isSupportOcrAbility;
    }

    public static boolean isAtLeastV() {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // True on API 35 and up, or on API 34 preview builds whose codename sorts at or after
        // "VanillaIceCream".
        return sdkInt >= 35 || (sdkInt == 34 && isAtLeastPreReleaseCodename("VanillaIceCream"));
    }

    private static boolean isAtLeastPreReleaseCodename(String codename) {
        String buildCodename = android.os.Build.VERSION.CODENAME;
        // Release builds report "REL" and never count as previews.
        if ("REL".equals(buildCodename)) {
            return false;
        }
        // Plain string ordering: "UpsideDownCake" sorts before "VanillaIceCream" and gives false.
        return buildCodename.compareTo(codename) >= 0;
    }

    public static boolean isAtLeastW() {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // True from API 36 on.
        return sdkInt >= 36;
    }


    /**
     * 日历账户是否可以删除
     *
     * @param accountType 账户类型
     * @param accountName 账户名称
     * @return 是否可以删除
     */
    public static boolean isCanDeleteByAccountInfo(String accountType, String accountName) {
        // Three account kinds cannot be deleted: the LOCAL account with the given escaped name,
        // the other-subscription account type, and any account named "Study Calendar".
        return !(TextUtils.equals(accountType, "LOCAL") && TextUtils.equals(accountName, "\u8ba2\u9605\u65e5\u7a0b"))
                && !TextUtils.equals(accountType, "com.hihonor.subscription.other")
                && !TextUtils.equals("Study Calendar", accountName);
    }

    /**
     * 用户是否能修改日历账户
     *
     * @param mScheduleAccountType mScheduleAccountType
     * @param mScheduleSyncAccountName mScheduleSyncAccountName
     * @return 是否可以修改
     */
    public static boolean isCanModifyByAccountInfo(String mScheduleAccountType, String mScheduleSyncAccountName) {
        // Subscription calendars, the other-subscription type and phone-message accounts cannot be
        // edited.
        return !(CalendarUtils.isSubscriptionCalendar(mScheduleAccountType, mScheduleSyncAccountName) || TextUtils
                .equals(mScheduleAccountType, "com.hihonor.subscription.other")
                || PhoneAppUtils.isMessageFromPhone(mScheduleAccountType, mScheduleSyncAccountName));
    }

    /**
     * 用户是否能修改日程账户
     *
     * @param mScheduleAccountType mScheduleAccountType
     * @param mScheduleSyncAccountName mScheduleSyncAccountName
     * @return 是否可以修改
     */
    public static boolean isCanModifyEventByAccountInfo(String mScheduleAccountType, String mScheduleSyncAccountName) {
        // The account name is not checked; only the other-subscription type blocks editing.
        return !(TextUtils.equals(mScheduleAccountType, "com.hihonor.subscription.other"));
    }

    /**
     * 修改日程提醒时间或提醒时间的优先级是否可用
     *
     * @param accountType 账户类型
     * @param accountName 账户名称
     * @return 是否可用
     */
    public static boolean isCanModifyReminderOrPriorityByAccountInfo(String accountType, String accountName) {
        // Reminder and priority edits are blocked for the other-subscription type and for the
        // "Study Calendar" account.
        return !(TextUtils.equals(accountType, "com.hihonor.subscription.other") || TextUtils.equals("Study Calendar", accountName));
    }

    public static ConnectivityManager getConnectivityService(Context context) {
        if (context == null) {
            return null;
        }
        // The service is taken from the application context, and the instanceof check turns a
        // missing or unexpected service into null.
        Context appContext = context.getApplicationContext();
        Object service = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
    }


    /**
     * Events use their begin time. A task whose begin is 0 falls back to its due date. DayViewSpec
     * items sort by their start time. Any other type counts as 0 and sorts first.
     */
    public static long getDataStartTime(Object data) {
        long startTime = 0;
        if (data instanceof Event) {
            startTime = ((Event) data).getBegin();
        } else if (data instanceof EntityTask) {
            EntityTask task = (EntityTask) data;
            startTime = task.getBegin();
            if (startTime == 0) {
                startTime = task.getDueDate();
            }
        } else if (data instanceof DayViewSpec) {
            startTime = ((DayViewSpec) data).startMillis;
        }
        return startTime;
    }

    /**
     * Marks the one day events of the list that overlap each other.
     *
     * @param events events
     * @param context Context
     * @return the same list
     */
    public static ArrayList<Event> getConflictEventList(ArrayList<Event> events, Context context) {
        // Every valid pair is compared and both sides are marked on overlap; a null list is not
        // accepted here.
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            if (event == null) {
                androidx.appcompat.widget.b_2.j(i, "error event index i:", TAG);
                continue;
            }
            // An event takes part only if it is not canceled, has not ended and is a one-day
            // event.
            boolean isInvalid = !(!event.isCanceled() && event.getEnd() >= System.currentTimeMillis()
                    && event.isOneDayEvent(context));
            // attendee status 2 is declined
            boolean isDeclined = event.getEventSelfAttendeeStatus() == 2;
            // Events tagged as ignored never get marked.
            boolean isIgnored = event.getConflictTag() == CONFLICT_IGNORE;
            // Events from education calendar accounts are also skipped.
            if (isInvalid || isDeclined || isIgnored || EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
                continue;
            }
            // The early break below stops at the first later event that neither overlaps nor has
            // zero length, so the list is expected to be ordered by begin time.
            for (int j = i + 1; j < events.size(); j++) {
                Event other = events.get(j);
                if (other == null) {
                    androidx.appcompat.widget.b_2.j(j, "error event index j:", TAG);
                    continue;
                }
                boolean isOtherInvalid = !(other.getEnd() >= System.currentTimeMillis() && !other.isCanceled()
                        && other.isOneDayEvent(context));
                boolean isOtherDeclined = other.getEventSelfAttendeeStatus() == 2;
                boolean isOtherIgnored = other.getConflictTag() == CONFLICT_IGNORE;
                if (isOtherInvalid || isOtherDeclined || isOtherIgnored
                        || EduCalendarUtils.isEduCalendarByName(other.getAccountName())) {
                    continue;
                }
                // Overlap is strict: 9:00-10:00 and 10:00-11:00 do not conflict, while 9:00-10:00
                // and 9:30-10:30 do.
                if (other.getBegin() < event.getEnd() && other.getEnd() > event.getBegin()) {
                    event.setTimeConflict(true);
                    other.setTimeConflict(true);
                } else if (other.getBegin() != other.getEnd()) {
                    break;
                }
            }
        }
        return events;
    }

    /**
     * Gets the one day events that overlap the given event.
     *
     * @param events events
     * @param event event
     * @param context Context
     * @return conflict events
     */
    public static ArrayList<Event> getConflictEventList(ArrayList<Event> events, Event event, Context context) {
        ArrayList<Event> conflictEvents = new ArrayList<>();
        if (events == null || event == null || context == null) {
            return conflictEvents;
        }
        // An education calendar event is returned alone, as its only conflict.
        if (EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
            conflictEvents.add(event);
            return conflictEvents;
        }
        CalendarUtils.getTimeZoneId(context, null);
        for (int i = 0; i < events.size(); i++) {
            Event other = events.get(i);
            // All-day and multi-day events and education calendar entries are never reported.
            if (other == null || other.drawAsAllday() || other.startDay != other.endDay
                    || EduCalendarUtils.isEduCalendarByName(other.getAccountName())) {
                continue;
            }
            // Strict overlap on the millisecond fields, so the event itself is included when it is
            // in the list.
            boolean isConflict = other.startMillis < event.endMillis && other.endMillis > event.startMillis;
            if (!isConflict) {
                // the event itself with zero length
                isConflict = other.getId() == event.getId() && other.startMillis == event.startMillis
                        && other.startMillis == other.endMillis;
            }
            if (isConflict) {
                conflictEvents.add(other);
            }
        }
        return conflictEvents;
    }


    /**
     * A cached true skips the reflection; a null context returns false without caching.
     */
    public static boolean isSupportAttendeeQuery(Context context) {
        if (IS_SUPPORT_ATTENDEE_QUERY) {
            return true;
        }
        if (context == null) {
            return false;
        } else {
            try {
                Context providerContext = context
                        .createPackageContext(PROVIDER_PACKAGE_NAME, Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
                ClassLoader cl = providerContext.getClassLoader();
                Class<?> clazz = cl.loadClass(PROVIDER_CLASS_NAME);
                // The 1109 upgrade method marks attendee query support.
                boolean isChangeRow = clazz.getDeclaredMethod(
                        PROVIDER_MEDTHOD_1109_NAME,
                        new Class[]{SQLiteDatabase.class}) != null;
                if (isChangeRow) {
                    IS_SUPPORT_ATTENDEE_QUERY = true;
                }

            } catch (ClassNotFoundException | PackageManager.NameNotFoundException | NoSuchMethodException e) {
                CalendarLog.logWarn(TAG, " isSupportAttendeeQuery exception");
            }
            return IS_SUPPORT_ATTENDEE_QUERY;
        }
    }
    public static String getDayNumberFestivalString(String festival, float width) {
        // The width argument is used as the text size; empty text or a non-positive size gives "".
        if (TextUtils.isEmpty(festival) || width <= 0) {
            return "";
        }
        String newFestival = festival;
        if (newFestival.length() > DAY_NUMBER_FESTIVAL_MAX_SIZE) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(width);
            Rect rect = new Rect();
            // The pixel width of the first four characters becomes the limit for the whole name.
            textPaint.getTextBounds(newFestival, 0, DAY_NUMBER_FESTIVAL_MAX_SIZE, rect);
            // Longer names are cut with an ellipsis at the end to fit that width.
            newFestival = TextUtils.ellipsize(newFestival, textPaint, rect.width(),
                    TextUtils.TruncateAt.END).toString();
        }
        return newFestival;
    }

    /**
     * get the width of the time area
     *
     * @param context Context
     * @param ratioOfWidthToHeight scale applied when greater than 1
     * @return width of the time area
     */
    public static int getTimeAreaWidth(Context context, float ratioOfWidthToHeight) {
        if (context == null) {
            return 0;
        }
        int residualWidth;
        // The 24-hour format uses one dimension; the 12-hour format uses 58dp plus another 8dp in
        // PC display mode.
        if (CalendarUtils.getUse24HourFormat()) {
            residualWidth = context.getResources().getDimensionPixelOffset(R.dimen.magic_main_display_6);
        } else {
            residualWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimen_58dp);
            if (DeviceUtils.isPcDisplayMode()) {
                residualWidth += context.getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            }
        }
        // Only a ratio above 1 scales the width: 174 px at ratio 1.5 gives 261 px; ratios of 1 or
        // less are ignored.
        return Float.compare(ratioOfWidthToHeight, 1.0f) > 0 ? (int) (residualWidth * ratioOfWidthToHeight) : residualWidth;
    }


    private static String getTwQingMingString(Context context, boolean getDefaultName) {
        // Gives the lunar qingming name when asked for the default name, otherwise an empty
        // string.
        if (getDefaultName) {
            return context.getString(R.string.qingming_lunar);
        } else {
            return "";
        }
    }

    /**
     * 获取应用版本号
     *
     * @param context Context
     * @param calendarPackageName 包名
     * @return 版本信息
     */
    public static long getVersionCode(Context context, String calendarPackageName) {
        PackageInfo packageInfo;
        long code = 0;
        if (context == null || calendarPackageName == null) {
            return code;
        }
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(calendarPackageName, 0);
            // Returns the full long version code; a missing package gives 0.
            code = packageInfo.getLongVersionCode();
            return code;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logInfo(TAG, "name not found");
        }
        return code;
    }

    /**
     * 获取版本名称
     *
     * @param context Context
     * @param calendarPackageName 包名
     * @return 版本名称
     */
    public static String getVersionName(Context context, String calendarPackageName) {
        PackageInfo packageInfo;
        String version = "";
        if (context == null || TextUtils.isEmpty(calendarPackageName)) {
            return version;
        }
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(calendarPackageName, 0);
            // A missing package gives ""; the value comes straight from the package info.
            version = packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logInfo(TAG, "name not found");
        }
        return version;
    }

    /**
     * Get qing ming string
     *
     * @param context
     * @param realFestival  节日名称
     * @param showHolidays  显示中文节日
     * @param displayLunar  显示农历
     * @return
     */
    public static String getWidgetQingMingString(Context context, String realFestival, boolean showHolidays,
                                           boolean displayLunar) {
        // Same rules as getQingMingString, but the holiday switch and the TW lunar choice come
        // from the arguments instead of stored settings.
        if (context == null || TextUtils.isEmpty(realFestival)
                || !context.getString(R.string.qingming).equals(realFestival)) {
            return realFestival;
        }
        if (HnUtils.isCustTW()) {
            return getTwQingMingString(context, displayLunar);
        }
        if (!showHolidays) {
            return context.getString(R.string.qingming_lunar);
        }
        if (isTraditionalChineseRegion()) {
            return context.getString(R.string.qingming_fan);
        }
        return realFestival;
    }

}

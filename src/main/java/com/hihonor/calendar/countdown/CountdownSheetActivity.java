/*
 * Bottom-sheet screen for choosing how a countdown card looks. It works out which calendar event
 * the card shows, previews background styles for it, and writes the chosen style back to the
 * widget table. Startup reads intent extras, then a thread-pool task fills the event fields from
 * the card's widget row, the earliest upcoming important event or the nearest festival, and posts
 * updateView to the main thread. updateView works out a birthday age on another pool task before
 * it fills the preview and the save button. Gallery images go through a pick, a JPEG copy in the
 * cache photo directory, an external crop and a BitmapCache entry before they reach
 * BackgroundSelectView.
 */
package com.hihonor.calendar.countdown;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.b_2;
import androidx.core.content.FileProvider;

import com.android.calendar.CalendarUtils;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.EditPadgeActivity;
import com.hihonor.calendar.widget.EventTimeComparator;
import com.hihonor.calendar.widget.FestivalDates;
import com.hihonor.calendar.widget.ImportantEventFragment;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import logging.LogAppender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Most state below is written by pool-thread tasks started from initData, updateView and the crop
 * result, and then read by main-thread UI code posted through BackgroundTaskUtils.postMain.
 */
public class CountdownSheetActivity extends CalendarActivity {
    private static final String TAG = "CountdownSheetActivity";
    /**
     * Extra keys put on the crop intent in onActivityResult, together with the aspect and output
     * sizes.
     */
    private static final String KEY_PIC_CROP = "crop";
    private static final String KEY_PIC_SCALE = "scale";
    private static final String KEY_PIC_SCALE_IF_NEEDED = "scaleUpIfNeeded";
    private static final String KEY_PIC_ASPECT_X = "aspectX";
    private static final String KEY_PIC_ASPECT_Y = "aspectY";
    private static final String KEY_PIC_OUTPUT_X = "outputX";
    private static final String KEY_PIC_OUTPUT_Y = "outputY";
    /**
     * The three request codes (200, 100, 10) are how onActivityResult tells crop, gallery-pick and
     * edit-page results apart, so they must stay distinct.
     */
    private static final int CROP_REQUEST_CODE = 200;
    public static final int GALLERY_REQUEST_CODE = 100;
    public static final int EDIT_PAGE_ACTIVITY_REQUEST_CODE = 10;
    private LinearLayout mSelectEventsLayout;
    private BackgroundSelectView mBackgroundSelectView;
    private CountdownBottomSheet mBottomSheet;
    private String mSelectEventTitle;
    private HwTextView mSelectTitleTextView;
    private AlertDialog mUserDialog;
    private HwButton mSaveBtn;
    /**
     * Temp JPEG copied from the picked gallery image; it is replaced on each pick and deleted in
     * onDestroy.
     */
    private File mTempPhotoFileName;
    /**
     * Output file handed to the crop activity; it is read back by name when the crop result
     * carries no data URI.
     */
    private File mTempCropPhotoFileName;
    /**
     * Caller-chosen mode from the "use_case" extra. It picks the sheet colour (0 and 1106), hides
     * event selection (1102 and 1103), sets the save button (1100 to 1106), and makes 1100 also
     * return a default background when the sheet is dismissed.
     */
    private int mUseCase;
    private long mStartTime;
    private long mEndTime;
    /**
     * -1 while no card row or event is known, -2 after the festival fallback, otherwise the
     * calendar event id looked up in initData.
     */
    private long mEventId;
    /**
     * True when the event's start date is invalid or it has no year; it then suppresses the age
     * display in the preview.
     */
    private boolean mIsNoDateEvent = false;
    private boolean mHaveNoYearEvent = false;
    private boolean mIsBirthday;
    private boolean mIsLunarType;
    /**
     * Start date taken from the "event_start_date" extra; used for the no-date check and for the
     * birthday age after an edit-page result.
     */
    private long mEventStart = 0;
    /**
     * Style currently shown in the preview. It comes from the "event_background" extra or from a
     * default preset, and is then overwritten from the widget row when one exists.
     */
    private BackgroundData mBackgroundData;
    /**
     * Widget id from "appWidgetId", -1 when absent. saveSelectBackground writes nothing to the
     * widget table while it is -1.
     */
    private int mCardId;
    private boolean mIsEmptyCard = false;
    /**
     * Tab that EditPadgeActivity opens on: 0 when there is no event, 1 for a normal event, 2 for
     * sub-type 1, 3 for birthdays.
     */
    private int mDefaultTabType;
    /**
     * Display mode captured in onCreate; onStop finishes the activity if it has changed.
     */
    private int mDisplayMode;
    private int mEventPriority;
    private boolean mIsAllDay;
    /**
     * Recurrence rule and location copied from the event row in initData, along with priority and
     * the all-day flag.
     */
    private String mRrule;
    private String mLocation;

    /**
     * Removes the last crop output file. Before the first crop the field is null and nothing
     * happens; the result of delete is ignored.
     */
    private void deleteTempCropPhotoFile() {
        if (mTempCropPhotoFileName != null) {
            mTempCropPhotoFileName.delete();
        }
    }

    /**
     * Removes the last gallery copy, with the same null handling as the crop-file helper.
     */
    private void deleteTempPhotoFile() {
        if (mTempPhotoFileName != null) {
            mTempPhotoFileName.delete();
        }
    }

    /**
     * Builds "CalendarPhoto-IMG_" plus a yyyyMMdd_HHmmss stamp and "-cropped.jpg". Two calls
     * within the same second yield the same name, so the previous file is deleted before a new one
     * is made.
     */
    private static String generateTempCroppedPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return "CalendarPhoto-" + dateFormat.format(date) + "-cropped" + ".jpg";
    }

    /**
     * Same stamp format as the cropped name but without the "-cropped" suffix. Locale.US keeps the
     * digits ASCII whatever the device locale.
     */
    public static String generateTempPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.US);
        return "CalendarPhoto-" + dateFormat.format(date) + ".jpg";
    }

    /**
     * Maps a legacy style_image value to an image index for widget rows that have no widget_data5
     * JSON: "preset_background_1" gives 1, "preset_background_2" gives 2, and any other value
     * gives 0.
     */
    private int getOldImageIndex(String helpIndex) {
        if ("preset_background_1".equals(helpIndex)) {
            return 1;
        } else if ("preset_background_2".equals(helpIndex)) {
            return 2;
        } else if ("background_purity".equals(helpIndex)) {
            return 0;
        }
        return 0;
    }

    /**
     * Maps a legacy style_image value to a template index. For example, "background_purity" gives
     * 1, a gallery background gives 0, and anything else gives 11, the same index used for new
     * card styles.
     */
    private int getOldStyleIndex(String helpIndex) {
        if ("preset_background_1".equals(helpIndex)
                || "preset_background_2".equals(helpIndex)
                || "background_purity".equals(helpIndex)) {
            return 1;
        } else if (CountdownUtils.isGalleryBg(helpIndex)) {
            return 0;
        } else {
            return 11;
        }
    }

    /**
     * Returns cacheDir/photo and creates both levels if needed. mkdir failures are only logged, so
     * callers may get a directory that does not exist and then fail when they open a file in it.
     */
    public static File getPhotoDir(Context context) {
        File dataDir = context.getCacheDir();
        if (!dataDir.exists() && !dataDir.mkdir()) {
            CalendarLog.logWarnMessage(TAG, "[getPhotoDir] data dir failed");
        }
        File photoDir = new File(dataDir, "photo");
        if (!photoDir.exists() && !photoDir.mkdir()) {
            CalendarLog.logWarnMessage(TAG, "[getPhotoDir] photo dir failed");
        }
        return photoDir;
    }

    /**
     * Returns null for a null context, or when FileProvider rejects the file (for example, when it
     * lies outside the provider's configured paths), so callers must check the result.
     */
    public static Uri getUriByFileProvider(Context context, String providerName, File file) {
        if (context == null) {
            return null;
        }
        Uri coutUri = null;
        try {
            coutUri = FileProvider.getUriForFile(context, providerName, file);
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "getUriByFileProvider Exception");
        }
        return coutUri;
    }

    /**
     * No-op until initView has assigned the sheet.
     */
    private void hideBottomSheet() {
        if (mBottomSheet == null) {
            return;
        }
        mBottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
    }

    /**
     * Resolves which event the card shows and its style, then triggers updateView. The direct
     * intent reads run on the caller's thread; the content-provider queries run on a pool thread.
     * It expects initView to have run first, because it uses mSelectEventsLayout without a null
     * check.
     */
    private void initData() {
        final Intent intent = getIntent();
        // One-element array so the anonymous Runnable below can overwrite the title, since
        // captured locals must be effectively final.
        final String[] eventTitle = {""};
        if (intent != null) {
            mCardId = IntentUtils.getIntExtra(intent, "appWidgetId", -1);
            eventTitle[0] = IntentUtils.getStringExtra(intent, "event_title");
            mStartTime = IntentUtils.getLongExtra(intent, "event_start_time", 0);
            mEndTime = IntentUtils.getLongExtra(intent, "event_end_time", 0);
            mUseCase = IntentUtils.getIntExtra(intent, "use_case", 0);
            mIsBirthday = IntentUtils.getBooleanExtra(intent,
                    "is_birthday", false);
            mIsLunarType = IntentUtils.getBooleanExtra(intent,
                    "is_lunar", false);
            mEventStart = IntentUtils.getLongExtra(intent, "event_start_date", 0);
            mHaveNoYearEvent = IntentUtils.getBooleanExtra(intent,
                    "event_have_no_year", false);
            // An explicit no-year flag counts as no date even when the start date itself is valid.
            mIsNoDateEvent = app.helper.CommonUtils.isInvalidDate(mEventStart) || mHaveNoYearEvent;
        }
        // Sheet colour and event-row visibility depend only on mUseCase, so they are set here
        // before any query result arrives.
        if (mBottomSheet != null) {
            if (mUseCase == 0 || mUseCase == 1106) {
                mBottomSheet.setDragViewBackgroundColor(
                        getColor(R.color.countdown_bottom_bg));
            } else {
                mBottomSheet.setDragViewBackgroundColor(
                        getColor(R.color.magic_color_bg_cardview));
            }
            if (mUseCase == 1102 || mUseCase == 1103) {
                mSelectEventsLayout.setVisibility(View.GONE);
            } else {
                mSelectEventsLayout.setVisibility(View.VISIBLE);
            }
        }
        // A background passed in by the caller wins, but the widget-row branch below still
        // overwrites most of its fields.
        Serializable backData = IntentUtils.getSerializableExtra(intent,
                "event_background");
        if (backData instanceof BackgroundData) {
            mBackgroundData = (BackgroundData) backData;
        }
        // Default style: template and colour 0 with the first preset image.
        if (mBackgroundData == null) {
            mBackgroundData = new BackgroundData(0,
                    CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a launch without a title triggers the lookups. With a title, the else
                // branch just picks the default template.
                if (TextUtils.isEmpty(eventTitle[0])) {
                    mEventId = -1;
                    mDefaultTabType = 0;
                    Cursor cursor = null;
                    try {
                        // Returning here (and in the privacy check below) leaves run() entirely,
                        // so none of the later queries run and updateView is not posted.
                        if (!CalendarHelper2.hasPermission(CountdownSheetActivity.this,
                                "android.permission.READ_CALENDAR")) {
                            CalendarLog.logInfoDetail(TAG, "No Read Calendar permission");
                            return;
                        }
                        Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                        if (!PrivacyUtil.isUserAgreed()) {
                            CalendarLog.logInfo(TAG, "initImportantData deny, user not agree");
                            return;
                        }
                        ContentResolver cr = getContentResolver();
                        final Uri uri = EventModelUtils.WIDGET_CONTENT_URI;
                        String[] projections = ImportantEventWidgetProvider
                                .getAppwidgetTableSelectProjections(CalendarUtils.getAppContext());
                        // Looks up the stored card by widget id; with mCardId -1 this normally
                        // matches no row.
                        cursor = cr.query(uri, projections, "widget_id=?",
                                new String[]{String.valueOf(mCardId)}, null);
                        // Only the first matching row is used.
                        if (cursor != null && cursor.getCount() != 0) {
                            cursor.moveToNext();
                            mEventId = cursor.getLong(cursor.getColumnIndex("event_id"));
                            eventTitle[0] = cursor.getString(
                                    cursor.getColumnIndex("event_title"));
                            // The stored card keeps a single event time, so start and end both get
                            // it until the event query below replaces them.
                            mStartTime = mEndTime = cursor
                                    .getLong(cursor.getColumnIndex("event_time"));
                            int styleColor = cursor
                                    .getInt(cursor.getColumnIndex("style_color"));
                            String styleImage = cursor
                                    .getString(cursor.getColumnIndex("style_image"));
                            int styleLayout = cursor
                                    .getInt(cursor.getColumnIndex("style_layout"));
                            int textColor = cursor
                                    .getInt(cursor.getColumnIndex("widget_data2"));
                            // show_age is optional in the projection. A missing column leaves 0,
                            // which becomes "do not show age" below.
                            int showAge = (cursor.getColumnIndex("show_age") != -1)
                                    ? cursor.getInt(cursor.getColumnIndex("show_age")) : 0;
                            showAge = (cursor.getColumnIndex("show_age") != -1)
                                    ? cursor.getInt(cursor.getColumnIndex("show_age"))
                                    : showAge;
                            // widget_data5 holds the newer JSON carrying template and image
                            // indices; rows without it fall back to the legacy name mapping.
                            final String widgetData5 = (cursor.getColumnIndex("widget_data5") != -1)
                                    ? cursor.getString(cursor.getColumnIndex("widget_data5")) : "";
                            if (!TextUtils.isEmpty(widgetData5)) {
                                WidgetData5 data5 = CountdownCardUtils.getWidgetData5(widgetData5);
                                if (data5 != null) {
                                    // A non-numeric style or imageIndex throws
                                    // NumberFormatException. The outer catch logs it and skips the
                                    // remaining field copies.
                                    mBackgroundData.setTemplateIndex(Integer.parseInt(data5.style));
                                    mBackgroundData.imageIndex = Integer.parseInt(data5.imageIndex);
                                }
                            } else {
                                // Legacy row example: style_image "preset_background_2" yields
                                // template 1 and image index 2.
                                mBackgroundData.setTemplateIndex(getOldStyleIndex(styleImage));
                                mBackgroundData.imageIndex = getOldImageIndex(styleImage);
                            }
                            mBackgroundData.setColorIndex(styleColor);
                            mBackgroundData.setImage(styleImage);
                            mBackgroundData.setAlignType(styleLayout);
                            mBackgroundData.setTextColorIndex(textColor);
                            mBackgroundData.setIsShowAge((showAge == 1));
                        } else {
                            // No stored card: template 11 on devices with the new card style, else
                            // template 1, always with image 0.
                            if (HnUtils.isSupportNewCardStyle(CalendarUtils.getAppContext())) {
                                mBackgroundData.setTemplateIndex(11);
                            } else {
                                mBackgroundData.setTemplateIndex(1);
                            }
                            mBackgroundData.imageIndex = 0;
                        }
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail(TAG,
                                "Some error in query eventId" + e.getMessage());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                    // Still nothing to show, so pick the earliest upcoming important event from
                    // calendar instances.
                    if (mEventId == -1 && TextUtils.isEmpty(eventTitle[0])) {
                        List<ImportantEvent> importantEvents = new ArrayList<>();
                        // Ids already accepted into eventList; a later instance of the same id is
                        // not added again.
                        List<Long> eventIdList = new ArrayList<Long>() {};
                        final Context context = CalendarUtils.getAppContext();
                        long todayZero = ImportantEventWidgetProvider.getTodayZero();
                        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                        // Instance window starts seven days before today's midnight.
                        // 1000*60*60*24*7 is 604,800,000 ms, which still fits in an int.
                        ContentUris.appendId(builder, todayZero - 1000 * 60 * 60 * 24 * 7);
                        // One year ahead is 31,536,000,000 ms, beyond Integer.MAX_VALUE
                        // (2,147,483,647), so the 1000L literal makes the product long and avoids
                        // overflow.
                        ContentUris.appendId(builder, todayZero + 1000L * 60 * 60 * 24 * 365);
                        final Uri uri = builder.build();
                        String[] projection = ImportantEventFragment.EVENT_PROJECTION;
                        ContentResolver cr = CalendarUtils.getAppContext().getContentResolver();
                        try {
                            // Only instances beginning after today's midnight count, on top of the
                            // important-event selection shared with ImportantEventFragment.
                            String query = "begin >? AND deleted = 0 AND visible = 1 "
                                    + "AND deleted = 0 AND "
                                    + ImportantEventFragment.IMPORTANT_EVENT_SELECTION;
                            String[] selectDefaultArgs = {String.valueOf(todayZero)};
                            cursor = cr.query(uri, projection, query,
                                    selectDefaultArgs, "begin ASC");
                            ArrayList<BaseCalendarEvent> eventList = new ArrayList<>();
                            if (cursor != null && cursor.getCount() > 0) {
                                CalendarLog.logInfoDetail(TAG, "countdown card event count is:"
                                        + cursor.getCount());
                                while (cursor.moveToNext()) {
                                    ImportantEvent event = new ImportantEvent();
                                    // Positional reads (0 id, 1 title, 2 begin, 3 end) depend on
                                    // the order of ImportantEventFragment.EVENT_PROJECTION.
                                    long id = cursor.getLong(0);
                                    if (eventIdList.contains(id)) {
                                        // an already collected event id becomes the current event id
                                        mEventId = id;
                                        continue;
                                    }
                                    event.setId(id);
                                    // Strips the notice prefix from the stored title; an empty
                                    // result falls back to the "no title" string.
                                    String eventTitle = CommonUtils
                                            .removeNoticePrefix(0, cursor.getString(1),
                                                    true);
                                    if (TextUtils.isEmpty(eventTitle)) {
                                        Resources res = context.getResources();
                                        eventTitle = res.getString(R.string.no_title_label);
                                    }
                                    long start = cursor.getLong(2);
                                    event.setStart(start);
                                    long end = cursor.getLong(3);
                                    event.setEnd(end);
                                    // getColumnIndexOrThrow throws when cloudData1 is missing from
                                    // the projection. The generic catch then logs it, and the
                                    // events collected so far are not copied into importantEvents.
                                    String message = cursor.getString(
                                            cursor.getColumnIndexOrThrow("cloudData1"));
                                    event.setMessage(message);
                                    String accountName = cursor
                                            .getString(cursor.getColumnIndex("account_name"));
                                    event.setAccountName(accountName);
                                    String accountType = cursor
                                            .getString(cursor.getColumnIndex("account_type"));
                                    // cloudData2 is an optional sub-type column; sub-type 2 is
                                    // treated as a birthday, just like the birthday account type.
                                    int cloudData2 = cursor.getColumnIndex("cloudData2");
                                    int subType = cloudData2 != -1 ? cursor
                                            .getInt(cloudData2) : 0;
                                    if (TextUtils.equals(accountType,
                                            "com.android.hihonor.birthday")
                                            || subType == 2) {
                                        // Birthday titles are wrapped with the
                                        // birthday_event_title format before being stored on the
                                        // event.
                                        String titleStr = eventTitle;
                                        Resources res1 = context.getResources();
                                        eventTitle = res1.getString(
                                                R.string.birthday_event_title, titleStr);
                                        event.setIsBirthday(true);
                                    } else {
                                        event.setIsBirthday(false);
                                    }
                                    event.setTitle(eventTitle);
                                    String rrule = cursor
                                            .getString(cursor.getColumnIndex("rrule"));
                                    event.setRule(rrule);
                                    // An instance is kept only if its account type is not the
                                    // "other" subscription type, it does not recur or starts today
                                    // or later, and the dedup helper does not match it against
                                    // events already collected.
                                    if (!TextUtils.equals(
                                            accountType, "com.hihonor.subscription.other")
                                            && (TextUtils.isEmpty(rrule) || start >= todayZero)
                                            && !EventsDeduplicationUtil.isContainDeleteEvents(
                                            context, event, eventList, new ArrayList<>())) {
                                        eventIdList.add(id);
                                        eventList.add(event);
                                    }
                                }
                                // The cursor is already ordered by begin; EventTimeComparator
                                // applies the widget's own ordering before the first entry is
                                // picked.
                                eventList.sort(new EventTimeComparator());
                                for (BaseCalendarEvent calendarEvent : eventList) {
                                    if (calendarEvent instanceof ImportantEvent) {
                                        importantEvents.add((ImportantEvent) calendarEvent);
                                    }
                                }
                            } else {
                                CalendarLog.logErrorDetail(TAG, "No Important event in dataBase");
                            }
                        } catch (SecurityException e) {
                            CalendarLog.logErrorDetail(TAG,
                                    "SecurityException Error in query important event");
                        } catch (Exception e) {
                            CalendarLog.logErrorDetail(TAG, "Error in query important event");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        // No usable event: fall back to the festival closest to today, and mark
                        // the id as -2 so the later event query is treated as empty.
                        if (importantEvents.isEmpty()) {
                            CalendarLog.logInfoDetail(TAG, "importantEvents is empty");
                            mEventId = -2;
                            long todayZeroDefault = ImportantEventWidgetProvider.getTodayZero();
                            context.getSharedPreferences("update_sp", Context.MODE_PRIVATE)
                                    .getLong("last_update_time", 0);
                            FestivalDates.initFestivalMap(context);
                            List<Map.Entry<String, Long>> eventList = new ArrayList<>(
                                    FestivalDates.festivalMap.entrySet());
                            // Entries are sorted by timestamp ascending so the loop below stops at
                            // the first one on or after today's midnight.
                            Collections.sort(eventList,
                                    new Comparator<Map.Entry<String, Long>>() {
                                        @Override
                                        public int compare(Map.Entry<String, Long> o1,
                                                Map.Entry<String, Long> o2) {
                                            return o1.getValue().compareTo(o2.getValue());
                                        }
                                    });
                            int eventSize = eventList.size();
                            // Example: with festivals at yesterday and next week, yesterday is
                            // skipped and next week's name and time are used. If none qualify, the
                            // title stays empty and is replaced by "no title" further down.
                            for (int i = 0; i < eventSize; i++) {
                                if (eventList.get(i).getValue() >= todayZeroDefault) {
                                    eventTitle[0] = eventList.get(i).getKey();
                                    mStartTime = eventList.get(i).getValue();
                                    mEndTime = eventList.get(i).getValue();
                                    break;
                                }
                            }
                            mIsBirthday = false;
                        } else {
                            CalendarLog.logInfoDetail(TAG, "importantEvents is not empty");
                            // The first sorted important event supplies id, title, times and
                            // birthday flag.
                            mEventId = ImportantEvent.getEventId(importantEvents.get(0));
                            eventTitle[0] = importantEvents.get(0).getTitle();
                            mStartTime = importantEvents.get(0).getStart();
                            mEndTime = importantEvents.get(0).getEnd();
                            mIsBirthday = ImportantEvent.isBirthdayEvent(importantEvents.get(0));
                            StringBuilder logBuilder = new StringBuilder(" mEventId: ")
                                    .append(mEventId)
                                    .append(" eventTitle[0]: ");
                            b_2.m(eventTitle[0], TAG, logBuilder);
                        }
                    }
                    // Defaults used when the event query below fails or finds nothing; they feed
                    // the birthday check after it.
                    int subType = 0;
                    String accountType = "";
                    try {
                        // Re-reads the chosen event so title and times reflect the live calendar
                        // rather than values cached in the widget row. Ids -1 and -2 match no row.
                        cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                                ImportantEventWidgetProvider.IMPORTANT_EVENT_PROJECTIONS, "_id=?",
                                new String[]{String.valueOf(mEventId)}, null);
                        if (cursor != null && cursor.getCount() != 0) {
                            CalendarLog.logInfoDetail(TAG, "eventCursor is not null");
                            cursor.moveToNext();
                            mIsEmptyCard = false;
                            // Column positions follow
                            // ImportantEventWidgetProvider.IMPORTANT_EVENT_PROJECTIONS: 1 title, 2
                            // and 3 times, 4 recurrence, 5 all-day, 6 account type, 7 location, 8
                            // priority, 9 sub-type, 10 to 13 date parts, 14 lunar flag. Reordering
                            // that projection shifts every read here.
                            eventTitle[0] = cursor.getString(1);
                            mStartTime = cursor.getLong(2);
                            mEndTime = cursor.getLong(3);
                            accountType = cursor.getString(6);
                            subType = cursor.getInt(9);
                            String eventRecur = cursor.getString(4);
                            final String location = cursor.getString(7);
                            int priority = cursor.getInt(8);
                            boolean allDay = cursor.getInt(5) == 1;
                            String duration = cursor.getString(4);
                            String dtStartStr = cursor.getString(10);
                            String year = cursor.getString(11);
                            String month = cursor.getString(12);
                            String day = cursor.getString(13);
                            int isLunar = cursor.getInt(14);
                            long todayZero = ImportantEventWidgetProvider.getTodayZero();
                            // Birthdays get their age computed against now, honouring the lunar
                            // flag; an invalid start date marks the card as no-date.
                            if (TextUtils.equals(accountType, "com.android.hihonor.birthday")
                                    || subType == 2) {
                                mBackgroundData.age = (BirthdayUtils.getBirthdayAge(isLunar,
                                        mStartTime, System.currentTimeMillis()));
                                mIsNoDateEvent = app.helper.CommonUtils.isInvalidDate(mStartTime);
                            }
                            // For a recurring event whose stored start is before today, the start
                            // is moved forward to the next solar or lunar occurrence. The end is
                            // then recomputed from the start and the day column.
                            if (eventRecur != null) {
                                CalendarLog.logInfoDetail(TAG, "Card data is recurrence event");
                                if (mStartTime < todayZero) {
                                    if (isLunar == 0) {
                                        mStartTime = EventRecurrenceFormatter
                                                .getNextSolarDueTime(duration, dtStartStr, year,
                                                        month, mStartTime);
                                    } else {
                                        // The lunar path builds its recurrence from
                                        // mBackgroundData.rRule, not from the event row's
                                        // recurrence value read above.
                                        com.android.calendarcommon2.e_2 eventRecur1 =
                                                new com.android.calendarcommon2.e_2(
                                                        mBackgroundData.rRule, null,
                                                        null, null);
                                        mStartTime = EventRecurrenceFormatter.getNextLunarDueTime(
                                                mStartTime, todayZero, eventRecur1);
                                    }
                                }
                                mEndTime = EventRecurrenceFormatter
                                        .getRecurrenceOffset(mStartTime, day);
                                CalendarLog.logInfoDetail(TAG,
                                        " instance time calculate start: " + mStartTime
                                        + " end: " + mEndTime);
                            }
                            mSelectEventTitle = CommonUtils
                                    .removeNoticePrefix(0, eventTitle[0], true);
                            final String finalEventRecur = eventRecur;
                            mLocation = location;
                            mRrule = finalEventRecur;
                            mEventPriority = priority;
                            mIsAllDay = allDay;
                            // Sub-type 1 opens the edit page on tab 2; any other event opens tab
                            // 1. Birthdays are moved to tab 3 after the query.
                            if (subType == 1) {
                                mDefaultTabType = 2;
                            } else {
                                mDefaultTabType = 1;
                            }
                        } else {
                            // An id other than -2 or 0 whose row is gone is only logged; the
                            // fallback ids reset the tab to 0.
                            if (mEventId != -2 && mEventId != 0) {
                                CalendarLog.logWarn(TAG,
                                        "initCardData event is  " + mEventId);
                            } else {
                                mIsEmptyCard = false;
                                mDefaultTabType = 0;
                            }
                        }
                    } catch (Exception e) {
                        CalendarLog.logErrorDetail(TAG, "Some error in query event Content");
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                    // Checked outside the try, so a birthday detected before a later failure in
                    // the block still selects tab 3.
                    if (TextUtils.equals(accountType, "com.android.hihonor.birthday")
                            || subType == 2) {
                        mIsBirthday = true;
                        mDefaultTabType = 3;
                    }
                    // mIsEmptyCard is only ever set to false in this file, so an empty title
                    // always becomes the "no title" label here.
                    if (TextUtils.isEmpty(eventTitle[0]) && !mIsEmptyCard) {
                        Resources res = getResources();
                        eventTitle[0] = res.getString(R.string.no_title_label);
                    }
                } else {
                    // Caller supplied the title: only the default template and image are chosen,
                    // and no queries run.
                    if (HnUtils.isSupportNewCardStyle(CalendarUtils.getAppContext())) {
                        mBackgroundData.setTemplateIndex(11);
                    } else {
                        mBackgroundData.setTemplateIndex(1);
                    }
                    mBackgroundData.imageIndex = 0;
                }
                // The notice prefix is stripped again so both branches hand updateView the same
                // title form.
                mSelectEventTitle = CommonUtils.removeNoticePrefix(0, eventTitle[0], true);
                // Views must be touched on the main thread, so updateView is posted back after the
                // pool work finishes.
                BackgroundTaskUtils.postMain(() -> updateView());
                return;
            }
        });
    }

    /**
     * Finds the views and wires the listeners; it must run after setContentView and before
     * initData.
     */
    private void initView() {
        mBottomSheet = findViewById(R.id.countdown_sheet_layout);
        mSaveBtn = findViewById(R.id.save_button);
        mBottomSheet.setIsShrinkToBottom(true);
        mBottomSheet.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The sheet stops 40dp plus the status-bar height below the top of the screen.
        mBottomSheet.setHeightGap(getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                + CalendarHelper2.getStatusBarHeight(getResources()));
        // Collapsing or hiding the sheet closes the screen. In use case 1100 a default result is
        // set first, so the caller still receives the background.
        mBottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View view, HwBottomSheet.SheetState state,
                                            HwBottomSheet.SheetState newState) {
                if (newState == HwBottomSheet.SheetState.COLLAPSED
                        || newState == HwBottomSheet.SheetState.HIDDEN) {
                    if (mUseCase == 1100) {
                        saveDefaultBackground();
                    }
                    hideBottomSheet();
                    finish();
                }
            }

            @Override
            public void onSheetSlide(View bottomSheet, float slideOffset) {

            }
        });
        // The sheet starts expanded; a later collapse triggers the finish above.
        mBottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
        mBottomSheet.setScrollView(findViewById(R.id.select_view_scroll));
        mBackgroundSelectView = findViewById(R.id.select_view);
        // A gallery tile tap routes through onClick to the gallery picker.
        mBackgroundSelectView.setOnGalleryClickListener(
                new BackgroundStyleView.OnGalleryClickListener() {
            @Override
            public void onGalleryClick() {
                onClick();
            }

            public void onClick() {
                runTakePictureFromGallery();
            }
        });
        mSelectEventsLayout = findViewById(R.id.select_event);
        mSelectTitleTextView = findViewById(R.id.count_down_event_title);
        // Tapping the event row opens EditPadgeActivity, whose result is handled under
        // EDIT_PAGE_ACTIVITY_REQUEST_CODE.
        mSelectEventsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEditPageFromView(view);
            }
        });
    }

    private void runTakePictureFromGallery() {
        CalendarLog.logInfoDetail(TAG, "takePictureFromGallery");
        openGallery();
    }

    /**
     * Passes the current tab, title, empty-card flag, use case and widget id so the edit page can
     * preselect them. Launch exceptions are swallowed.
     */
    private void startEditPageFromView(View view) {
        Intent intent = new Intent(CountdownSheetActivity.this, EditPadgeActivity.class);
        intent.putExtra("count_down_fragment_default", mDefaultTabType);
        intent.putExtra("event_title", mSelectEventTitle);
        intent.putExtra("count_down_is_empty", mIsEmptyCard);
        intent.putExtra("use_case", mUseCase);
        intent.putExtra("appWidgetId", mCardId);
        try {
            startActivityForResult(intent,
                    CountdownSheetActivity.EDIT_PAGE_ACTIVITY_REQUEST_CODE);
        } catch (Exception e) {
            // launch failures are ignored
        }
    }

    /**
     * Consent path: loads the data that onCreate skipped, then asks the selection view to refresh.
     */
    private void runInitDataAndRefresh() {
        initData();
        mBackgroundSelectView.notifyDataChange();
    }

    private void runFinish() {
        finish();
    }

    /**
     * Targets the gallery package chosen by CountdownUtils. Without one, or when no activity
     * resolves, a "gallery unavailable" toast is shown instead.
     */
    private void openGallery() {
        try {
            final String packageName = CountdownUtils.getGalleryPackageName(this);
            CalendarLog.logInfoDetail(TAG, "openGallery: " + this + " packageName: " + packageName);
            if (TextUtils.isEmpty(packageName)) {
                Toast.makeText(this, R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intentGallery = new Intent(Intent.ACTION_PICK);
            intentGallery.setPackage(packageName);
            intentGallery.setType("image/*");
            startActivityForResult(intentGallery, GALLERY_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.Toast_run_galleryunable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the picked image and writes it as a JPEG into the photo cache dir, replacing the
     * previous copy. Returns false on IO or permission errors, and the caller then stops before
     * cropping.
     */
    private boolean saveOriginalPhoto(Context context, Uri uri) {
        FileOutputStream outputStream = null;
        ContentResolver contentResolver = context.getContentResolver();
        ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, uri);
        try {
            Bitmap bitmap = ImageDecoder.decodeBitmap(source);
            CalendarLog.logInfoDetail(TAG, "image original size: " + bitmap.getByteCount());
            deleteTempPhotoFile();
            mTempPhotoFileName = new File(getPhotoDir(context), generateTempPhotoFileName());
            outputStream = new FileOutputStream(mTempPhotoFileName);
            // Quality 100 keeps the copy as close to the source as JPEG allows before the crop
            // step rescales it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            return true;
        } catch (IOException ex) {
            CalendarLog.logErrorDetail(TAG, "savePhotoFromUriToUri IOException");
        } catch (SecurityException ex) {
            CalendarLog.logErrorDetail(TAG, "savePhotoFromUriToUri SecurityException");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException ex) {
                    CalendarLog.logErrorDetail(TAG, "savePhotoFromUriToUri close IOException");
                }
            }
        }
        return false;
    }

    /**
     * Landscape hides the status bar and portrait restores it; windows in PC display mode are left
     * alone.
     */
    private void updateStatusBar(Window window) {
        if (window == null || DeviceUtils.isPcDisplayMode()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Fills the title and preview from the fields set by initData. The age is computed off the
     * main thread; the preview and save button are then set on the main thread.
     */
    private void updateView() {
        final Intent intent = getIntent();
        // Re-read from the launching intent, so each run uses the caller's use case even after
        // updateViewBySelect changed the field.
        mUseCase = IntentUtils.getIntExtra(intent, "use_case", 0);
        mBackgroundSelectView.setIsEmptyCard(mUseCase == 1106);
        mBackgroundSelectView.setIsLunarType(mIsLunarType);
        String displayTitle = mSelectEventTitle;
        // A birthday title is wrapped with the birthday format unless the age is shown on an
        // old-style template; an empty title shows "no title".
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = getString(R.string.no_title_label);
        } else if (mIsBirthday && (!mBackgroundData.getIsShowAge()
                || CountdownCardUtils.isNewTypeCardStyle(mBackgroundData.getTemplateIndex()))) {
            displayTitle =
                    getResources().getString(R.string.birthday_event_title, mSelectEventTitle);
        }
        mSelectTitleTextView.setText(displayTitle);
        // Gallery backgrounds reset the colour index to 0.
        if (CountdownUtils.isGalleryBg(mBackgroundData.getImage())) {
            mBackgroundData.setColorIndex(0);
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mIsBirthday) {
                    int age = 0;
                    // A stored age other than -1 is used as is; otherwise it is derived from a
                    // start time.
                    if (mBackgroundData.age != -1) {
                        age = mBackgroundData.age;
                    } else if (mUseCase == 1102) {
                        mEventId = IntentUtils.getLongExtra(intent, "event_id", -1);
                        Cursor cursor = null;
                        long start = 0;
                        try {
                            cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                                    ImportantEventWidgetProvider.IMPORTANT_EVENT_PROJECTIONS,
                                    "_id=?", new String[]{String.valueOf(mEventId)}, null);
                            if (cursor != null && cursor.getCount() != 0) {
                                CalendarLog.logInfoDetail(TAG, "eventCursor is not null");
                                cursor.moveToNext();
                                mIsEmptyCard = false;
                                start = cursor.getLong(2);
                            }
                        } catch (Exception e) {
                            CalendarLog.logErrorDetail(TAG,
                                    "exception in query event cursor");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                                cursor = null;
                            }
                        }
                        age = BirthdayUtils.getBirthdayAge(mIsLunarType ? 1 : 0,
                                start, System.currentTimeMillis());
                    } else {
                        age = BirthdayUtils.getBirthdayAge(mIsLunarType ? 1 : 0,
                                mStartTime, System.currentTimeMillis());
                    }
                    if (mBackgroundSelectView != null) {
                        mBackgroundSelectView.setBirthdayAge(age, mIsBirthday, mIsNoDateEvent);
                    }
                } else {
                    if (mBackgroundSelectView != null) {
                        mBackgroundSelectView.setBirthdayAge(0, mIsBirthday, mIsNoDateEvent);
                    }
                }
                // Preview data and button wiring are main-thread UI work, posted after the age is
                // known.
                BackgroundTaskUtils.postMain(() -> {
                    mBackgroundSelectView.setPreviewData(mSelectEventTitle, mStartTime,
                            mEndTime, mBackgroundData, mCardId);
                    // Use cases 1101 to 1104 add the card to the desktop, 1100 saves the style,
                    // and 1105 and 1106 hide the button. Both listeners save and then finish.
                    switch (mUseCase) {
                        case 1101:
                        case 1102:
                        case 1103:
                        case 1104:
                            mSaveBtn.setVisibility(View.VISIBLE);
                            mSaveBtn.setText(R.string.add_to_desktop);
                            mSaveBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveSelectBackground();
                                    finish();
                                }
                            });
                            break;
                        case 1105:
                        case 1106:
                            mSaveBtn.setVisibility(View.GONE);
                            break;
                        case 1100:
                            mSaveBtn.setVisibility(View.VISIBLE);
                            mSaveBtn.setText(R.string.save_style);
                            mSaveBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveSelectBackground();
                                    finish();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    // Age is shown only for birthdays that have a usable date.
                    mBackgroundSelectView.setShowAge(mIsBirthday && !mIsNoDateEvent);
                });
            }
        });
    }
    
    /**
     * Applies the event chosen on the edit page. Times, widget id and flags come from the result
     * extras, while the style stays as copied in onActivityResult.
     */
    private void updateViewBySelect(Intent data) {
        final String eventTitle = IntentUtils.getStringExtra(data, "event_title");
        long startTime = IntentUtils.getLongExtra(data, "event_start_time", 0);
        long endTime = IntentUtils.getLongExtra(data, "event_end_time", 0);
        // Here the widget id is read from "widget_id" with default 0, unlike "appWidgetId" with
        // default -1 in initData; it only feeds the preview, not mCardId.
        int cardId = IntentUtils.getIntExtra(data, "widget_id", 0);
        mUseCase = IntentUtils.getIntExtra(data, "use_case", 0);
        mIsBirthday = IntentUtils.getBooleanExtra(data, "is_birthday", false);
        mIsLunarType = IntentUtils.getBooleanExtra(data, "is_lunar", false);
        mEventStart = IntentUtils.getLongExtra(data, "event_start_date", 0);
        // Only the start date decides no-date on this path; no no-year flag is read.
        mIsNoDateEvent = app.helper.CommonUtils.isInvalidDate(mEventStart);
        mSelectTitleTextView.setText(eventTitle);
        mSelectEventTitle = eventTitle;
        if (mBackgroundSelectView != null) {
            mBackgroundSelectView.setIsEmptyCard(mUseCase == 1106);
            mBackgroundSelectView.setIsLunarType(mIsLunarType);
        }
        // The age is computed from the returned start date and the lunar flag.
        if (mIsBirthday) {
            int age = BirthdayUtils.getBirthdayAge(mIsLunarType ? 1 : 0, mEventStart,
                    System.currentTimeMillis());
            if (mBackgroundSelectView != null) {
                mBackgroundSelectView.setBirthdayAge(age, mIsBirthday, mIsNoDateEvent);
            }
        } else {
            if (mBackgroundSelectView != null) {
                mBackgroundSelectView.setBirthdayAge(0, mIsBirthday, mIsNoDateEvent);
            }
        }
        mBackgroundSelectView.setPreviewData(eventTitle, startTime, endTime, mBackgroundData, cardId);
        // Same button wiring as updateView, but button visibility is changed only for 1105 and
        // 1106.
        switch (mUseCase) {
            case 1101:
            case 1102:
            case 1103:
            case 1104:
                mSaveBtn.setText(R.string.add_to_desktop);
                mSaveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveSelectBackground();
                        finish();
                    }
                });
                break;
            case 1100:
                mSaveBtn.setText(R.string.save_style);
                mSaveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveSelectBackground();
                        finish();
                    }
                });
                break;
            case 1105:
            case 1106:
                mSaveBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mBackgroundSelectView.setShowAge(mIsBirthday && !mIsNoDateEvent);
    }

    /**
     * Creates a fresh crop target in the photo dir and returns its FileProvider URI, which may be
     * null; the previous crop file is deleted first.
     */
    public Uri generateTempCroppedImageUri(Context context) {
        deleteTempCropPhotoFile();
        mTempCropPhotoFileName =
                new File(getPhotoDir(context), generateTempCroppedPhotoFileName());
        return getUriByFileProvider(context, "com.android.calendar.files",
                mTempCropPhotoFileName);
    }

    /**
     * The toolbar becomes the action bar with an up arrow and title; the up press is handled in
     * onOptionsItemSelected.
     */
    protected void initToolbar() {
        HwToolbar hntoolbar = findViewById(R.id.hntoolbar);
        setActionBar(hntoolbar);
        hntoolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ComponentCaller caller) {
        super.onActivityResult(requestCode, resultCode, data, caller);
    }

    /**
     * Use case 1100 returns the current background before the sheet hides and the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        CalendarLog.logInfoDetail(TAG, "onBackPressed");
        if (mUseCase == 1100) {
            saveDefaultBackground();
        }
        hideBottomSheet();
        super.onBackPressed();
    }

    /**
     * Rotation changes the fullscreen flag without recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateStatusBar(getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Clearing translucency and drawing the bar backgrounds lets the transparent colours
            // below take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            updateStatusBar(window);
        }
        mDisplayMode = ValmeBexUtil.getDisplayMode();
        setContentView(R.layout.countdown_sheet_activity);
        // Zero animations make the sheet appear without the default activity transition.
        overridePendingTransition(0, 0);
        initToolbar();
        initView();
        // Data loading needs user consent. Otherwise a dialog either loads data and refreshes, or
        // finishes the activity.
        if (PrivacyUtil.isUserAgreed()) {
            initData();
        } else {
            mUserDialog = PrivacyUtil.buildAgendaSummaryDialog(CountdownSheetActivity.this,
                    () -> runInitDataAndRefresh(),
                    () -> runFinish());
            DialogUtils.safeDialogShow(CountdownSheetActivity.this, mUserDialog, true, false);
        }
        SystemBarUtils.setupSystemBars(CountdownSheetActivity.this, null, false, false);
    }

    /**
     * Temp photo and crop files live only as long as this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteTempPhotoFile();
        deleteTempCropPhotoFile();
    }

    /**
     * The up button behaves like back: use case 1100 returns the default background first.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mUseCase == 1100) {
                    saveDefaultBackground();
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Covers consent given while the dialog is still showing: data is loaded and the dialog closed
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUserDialog != null && PrivacyUtil.isUserAgreed() && mUserDialog.isShowing()) {
            initData();
            mBackgroundSelectView.notifyDataChange();
            mUserDialog.dismiss();
        }
    }

    /**
     * A display-mode change while the activity is stopped closes it instead of showing a stale
     * layout.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mDisplayMode != ValmeBexUtil.getDisplayMode()) {
            finish();
        }
    }

    /**
     * Returns the current background with "event_is_auto" set, marking it as not explicitly saved.
     * The result code is RESULT_CANCELED.
     */
    public void saveDefaultBackground() {
        Intent resultData = new Intent();
        resultData.putExtra("event_background", mBackgroundData);
        resultData.putExtra("event_is_auto", true);
        setResult(Activity.RESULT_CANCELED, resultData);
    }

    /**
     * Stores the chosen style for mCardId, sets it as the result and asks the widget provider to
     * redraw.
     */
    public void saveSelectBackground() {
        // In transparent mode a toast, chosen by whether the locale language is "zh", tells the
        // user the background colour will not apply.
        if (HnUtils.isTongTouMode(this)) {
            CalendarLog.logInfoDetail(TAG, "saveSelectBackground: change");
            String language = getResources().getConfiguration().locale.getLanguage();
            if ("zh".equals(language)){
                com.google.android.material.internal.c_2.showToastMessage("编辑成功，通透模式下背景色不生效");
            } else {
                com.google.android.material.internal.c_2.showToastMessage("Editing is successful,but the background color " +
                        "does not take effect in transparent mode");
            }
        }
        // Nothing is saved and no broadcast is sent when the selection view has no background.
        BackgroundData backgroundData = mBackgroundSelectView.getBackgroundData();
        if (backgroundData == null) {
            CalendarLog.logInfoDetail(TAG, "saveSelectBackground return");
            return;
        }
        // The cached gallery image for this card is cleared before the new image is cached below.
        CountdownUtils.deCacheGalleryImage(getApplicationContext(), mCardId);
        ContentValues values = new ContentValues();
        // The template and image index are serialized to the widget_data5 JSON form that initData
        // parses.
        WidgetData5 bean = new WidgetData5(backgroundData.getTemplateIndex(),
                backgroundData.imageIndex);
        LogAppender.appendAndLog(new StringBuilder(" data5 toJson: ").append(bean.toJson()).append(" mCardID: "),
                mCardId, TAG);
        if (mCardId != -1) {
            values.put("style_color", backgroundData.getColorIndex());
            values.put("style_image", backgroundData.getImage());
            values.put("style_layout", backgroundData.getAlignType());
            values.put("widget_data2", backgroundData.getTextColorIndex());
            // widget_data5 and show_age are written only on devices with the new card style,
            // matching initData's fallback to legacy fields when widget_data5 is empty.
            if (HnUtils.isSupportNewCardStyle(CalendarUtils.getAppContext())) {
                values.put("widget_data5", bean.toJson());
                values.put("show_age", backgroundData.getIsShowAge());
            }
            CountdownUtils.cacheGalleryImage(getApplicationContext(),
                    backgroundData.getImage(), mCardId);
            try {
                ContentResolver countdownResolver = getContentResolver();
                final Uri uri = EventModelUtils.WIDGET_CONTENT_URI;
                String[] selectionArgs = {String.valueOf(mCardId)};
                String[] projections = ImportantEventWidgetProvider
                        .getAppwidgetTableSelectProjections(CalendarUtils.getAppContext());
                // Upsert: an existing row for the widget id is updated; otherwise a row is
                // inserted with event_id -1.
                try (Cursor cursor = countdownResolver.query(uri, projections,
                        "widget_id=?", selectionArgs, null)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        getContentResolver().update(uri, values,
                                "widget_id=?", new String[]{String.valueOf(mCardId)});
                    } else {
                        values.put("widget_id", mCardId);
                        values.put("event_id", -1);
                        getContentResolver().insert(uri, values);
                    }
                }
            } catch (SecurityException e) {
                CalendarLog.logErrorDetail(TAG, "Error in Security excpetion");
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail(TAG, "Error in IllegalArgumentException exception");
            } catch (SQLException e) {
                CalendarLog.logErrorDetail(TAG, "Error in SQLException exception");
            }
        }
        // The result is set and the broadcast sent even when mCardId is -1 or the database write
        // failed.
        Intent resultData = new Intent();
        resultData.putExtra("event_background", backgroundData);
        setResult(Activity.RESULT_CANCELED, resultData);
        Intent intentCardStyle = new Intent(CountdownSheetActivity.this,
                ImportantEventWidgetProvider.class);
        intentCardStyle.putExtra("appWidgetId", mCardId);
        intentCardStyle.setAction("com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION");
        sendBroadcast(intentCardStyle);
    }

    /**
     * Drives the gallery, crop and edit-page flows. A null data intent ends processing for every
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        androidx.appcompat.widget.c_2.g(requestCode, "handleActivityResult  requestCode =", TAG);
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            CalendarLog.logErrorDetail(TAG, "onActivityResult data == null");
            return;
        }
        if (requestCode == GALLERY_REQUEST_CODE) {
            final Uri imageUri = data.getData();
            CalendarLog.logInfoDetail(TAG, "imageUri: " + imageUri);
            // Unsupported files are rejected with a toast before anything is copied.
            if (!CountdownUtils.isImageAvailable(this, imageUri)) {
                Toast.makeText(this, R.string.file_not_support, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!saveOriginalPhoto(getApplicationContext(), imageUri)) {
                return;
            }
            // The crop activity gets a FileProvider URI to the local copy instead of the original
            // gallery URI.
            Uri fileToUri = getUriByFileProvider(getApplicationContext(),
                    "com.android.calendar.files", mTempPhotoFileName);
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (fileToUri != null) {
                intent.setDataAndType(fileToUri, "image/*");
            }
            IntentExEx.addHwFlags(intent, 16);
            Uri imageOutUri = generateTempCroppedImageUri(getApplicationContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageOutUri);
            // The grant flags apply to the intent data and ClipData. Putting the output URI in
            // ClipData lets the crop activity write the cropped file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, imageOutUri));
            intent.putExtra(KEY_PIC_CROP, "true");
            intent.putExtra(KEY_PIC_SCALE, true);
            intent.putExtra(KEY_PIC_SCALE_IF_NEEDED, true);
            intent.putExtra(KEY_PIC_ASPECT_X, 960);
            intent.putExtra(KEY_PIC_ASPECT_Y, 961);
            intent.putExtra(KEY_PIC_OUTPUT_X, 960);
            intent.putExtra(KEY_PIC_OUTPUT_Y, 960);
            // Only system, default-category activities are considered; the crop is launched only
            // when at least one matches.
            List<ResolveInfo> resolveInfoList = getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
            ResolveInfo resolveInfo = null;
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                resolveInfo = resolveInfoList.get(0);
            }
            if (resolveInfo == null) {
                CalendarLog.logErrorDetail(TAG, "no match activity");
            } else {
                // The crop intent is pinned to the same gallery package that handled the pick.
                intent.setPackage(CountdownUtils.getGalleryPackageName(this));
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            CalendarLog.logInfoDetail(TAG, "requestCode == CROP_REQUEST_CODE");
            final Uri imageUri = data.getData();
            CalendarLog.logInfoDetail(TAG, "imageUri: " + imageUri);
            // Decoding runs on a background thread; the result is handed to the selection view on
            // the main thread.
            BackgroundTaskUtils.postBackground(new Runnable() {
                @Override
                public void run() {
                    String imageString;
                    BitmapCache bitMapCahce = BitmapCache.getInstance();
                    // With no returned URI the crop wrote to mTempCropPhotoFileName, so the bitmap
                    // is decoded from it and cached under its file name.
                    if (imageUri == null) {
                        if (mTempCropPhotoFileName == null) {
                            CalendarLog.logErrorDetail(TAG,
                                    "CROP_REQUEST_CODE mTempCropPhotoFileName == null");
                            return;
                        }
                        try {
                            imageString = mTempCropPhotoFileName.getName();
                            bitMapCahce.setBitmap(imageString,
                                    BitmapFactory.decodeFile(
                                            mTempCropPhotoFileName.getCanonicalPath()));
                        } catch (IOException e) {
                            CalendarLog.logErrorDetail(TAG,
                                    "CROP_REQUEST_CODE getCanonicalPath IOException");
                            return;
                        }
                    } else {
                        // A returned URI is checked, then cached under its string form with a
                        // compressed bitmap.
                        if (!CountdownUtils.isImageAvailable(getApplicationContext(), imageUri)) {
                            Toast.makeText(CountdownSheetActivity.this,
                                    R.string.file_not_support, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        imageString = imageUri.toString();
                        bitMapCahce.setBitmap(imageString,
                                CountdownUtils.getCompressBitmapFromGallery(
                                        CountdownSheetActivity.this, imageString));
                    }
                    BackgroundTaskUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mBackgroundSelectView != null) {
                                // The cache key passed here lets the selection view fetch the
                                // bitmap from BitmapCache.
                                mBackgroundSelectView.onGalleryResult(imageString);
                            }
                        }
                    });
                }
            });
        } else if (requestCode == EDIT_PAGE_ACTIVITY_REQUEST_CODE) {
            // The user's current template, image and colour are copied into mBackgroundData first,
            // so the style survives when the preview is rebuilt for the newly chosen event.
            BackgroundData background1 = mBackgroundSelectView.getBackgroundData();
            mBackgroundData.setTemplateIndex(background1.getTemplateIndex());
            mBackgroundData.imageIndex = background1.imageIndex;
            mBackgroundData.setColorIndex(background1.getColorIndex());
            updateViewBySelect(data);
        } else {
            CalendarLog.logErrorDetail(TAG, "unknown request code");
        }
    }

    /**
     * Minimal BaseCalendarEvent used to rank candidate events in initData. Description and
     * location are always empty, position is fixed at 0, and it never reports lunar or meeting.
     */
    static class ImportantEvent extends BaseCalendarEvent {
        private long id;
        private boolean mIsAddCard;
        private long calendarId;
        private String title;
        private long start;
        private long end;
        private String meetinglink;
        private String rule;
        private boolean mIsBirthday;
        private String message;
        private String accountName;
        private String accountType;

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public String getAccountType() {
            return accountType;
        }

        @Override
        public long getBegin() {
            return start;
        }

        @Override
        public long getCalendarId() {
            return calendarId;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public long getEnd() {
            return end;
        }

        @Override
        public long getId() {
            return id;
        }

        public boolean getIsAddCard() {
            return mIsAddCard;
        }

        @Override
        public String getLocation() {
            return "";
        }

        @Override
        public String getMeetingLink() {
            return meetinglink;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getRepeatRule() { return rule; }

        @Override
        public String getTitle() {
            return title;
        }

        public long getStart() {
            return start;
        }

        @Override
        public boolean isBirthday() {
            return mIsBirthday;
        }

        @Override
        public void setPosition(int position) {
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public boolean isLunarEvent() {
            return false;
        }

        @Override
        public boolean isMeetingEvent() {
            return false;
        }

        @Override
        public boolean isFakeDelete() {
            return super.isFakeDelete();
        }

        @Override
        public void setFakeDelete(boolean fakeDelete) {
            super.setFakeDelete(fakeDelete);
        }

        public void setStart(final long start) {
            this.start = start;
        }

        public void setMeetinglink(final String meetinglink) {
            this.meetinglink = meetinglink;
        }

        public void setRule(final String rule) {
            this.rule = rule;
        }

        /**
         * Static accessors let the outer class read id and birthday flag without public getters
         * beyond those of BaseCalendarEvent.
         */
        static long getEventId(final ImportantEvent event) {
            return event.id;
        }
        static boolean isBirthdayEvent(final ImportantEvent event) {
            return event.mIsBirthday;
        }

        public void setId(final long id) {
            this.id = id;
        }

        public void setIsAddCard(final boolean isAddCard) {
            this.mIsAddCard = isAddCard;
        }

        public void setCalendarId(final long calendarId) {
            this.calendarId = calendarId;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public void setEnd(final long end) {
            this.end = end;
        }

        public void setIsBirthday(final boolean isBirthday) {
            this.mIsBirthday = isBirthday;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        public void setAccountName(final String accountName) {
            this.accountName = accountName;
        }

        public void setAccountType(final String accountType) {
            this.accountType = accountType;
        }
    }

}

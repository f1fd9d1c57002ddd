/*
 * Drives home-screen countdown cards, where each widget id has one row in the widget table at
 * EventModelUtils.WIDGET_URI holding a bound event id, title, time and style. performUpdate reads
 * that row and branches on the stored event id: -1 looks up the earliest upcoming important
 * instance, -2 shows the nearest festival, 0 shows a named festival, and any other id shows that
 * calendar event. Each branch builds RemoteViews, fills them through updateCardView and hands them
 * to AppWidgetManager on the main thread through BackgroundTaskUtils.postMain. onUpdate and
 * onReceive run that work on ThreadPoolManager threads. Static state ties runs together:
 * sThisUpateTime is compared with the last_update_time preference written at the end of the
 * previous run, and the check_data preference decides when stale widget rows are swept.
 */
package com.hihonor.calendar.widget.event.important;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.EventInfoActivity;
import com.android.calendar.EventRecurrenceFormatter;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendarcommon2.RecurrenceSet;
import com.hihonor.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownCardUtils;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.countdown.WidgetData5;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.widget.FestivalDates;
import com.hihonor.calendar.widget.EventTimeComparator;
import com.hihonor.calendar.widget.ImportantEventFragment;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.secure.android.common.intent.IntentUtils;
import com.hihonor.voicekit.nlu.NluClient;

import app.common.CommonUtils;

import app.calendar.support.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ImportantEventWidgetProvider extends AppWidgetProvider {
    /**
     * Projection used only by checkDataBase to list every widget id that still has a row in the
     * widget table.
     */
    public static final String[] APPWIDGETID_SELECT_PROJECTIONS = new String[]{"widget_id"};
    /**
     * Stored event_id sentinels: performUpdate compares the literals 0 and -2 against the row,
     * where 0 marks a fixed festival card, -2 a nearest-festival card, and -1 a card with no bound
     * event.
     */
    public static final int FESTIVAL_EVENT_ID = 0;
    public static final int RECENT_FESTIVAL_ID = -2;
    public static int VERTICAL_SIZE = 48;
    public static int LANDSCAPE_SIZE = 38;
    public static int SMALL_SIZE = 32;
    public static int DEFAULT_SIZE = 12;
    private static final String TAG = "ImportantEventWidgetProvider";
    /**
     * refreshEvent reads this cursor by position, and the *_INDEX constants below match these
     * positions (for example RRULE_INDEX 4 is "rrule" and TEMPLATE_INDEX 9 is "cloudData2").
     * Reordering the array breaks every positional getX call in refreshEvent.
     */
    public static final String[] IMPORTANT_EVENT_PROJECTIONS = {"_id", "title", "dtstart", "dtend", "rrule", "allDay", "account_type", "eventLocation", "conflict_tag", "cloudData2", "rdate", "exrule", "exdate", "duration", "event_calendar_type", "cloudData7"};
    /**
     * Preference file "update_sp" and its key: performUpdate writes the finish time of each run
     * here, and both festival refresh methods read it back.
     */
    public static final String KEY_UPDATE_TIME = "last_update_time";
    public static final String KEY_UPDATE_SP = "update_sp";
    /**
     * Row layouts for the widget table: the second array adds show_age, widget_data4 and
     * widget_data5. performUpdate checks getColumnIndex against -1 for those three columns, so it
     * reads rows correctly whichever array getAppwidgetTableSelectProjections returns.
     */
    private static final String[] APPWIDGETID_TABLE_PROJECTIONS_1ST = new String[]{"widget_id", "event_id", "event_title", "event_time", "style_color", "style_image", "style_layout", "widget_data2"};
    private static final String[] APPWIDGETID_TABLE_PROJECTIONS_2ND = new String[]{"widget_id", "event_id", "event_title", "event_time", "style_color", "style_image", "style_layout", "widget_data2", "show_age", "widget_data4", "widget_data5"};
    /**
     * Same values as the "check_data" and "is_check_data" literals that checkDataBase and
     * onDeleted pass directly.
     */
    private static final String KEY_CHECK_DATA = "check_data";
    private static final String KEY_IS_CHECKDATA = "is_check_data";
    /**
     * 365 × 86400000 ms; used as the upper bound of the instance window queried for cards with no
     * bound event.
     */
    private static final long ONE_YEAR_TIME = 31536000000L;
    private static final int INVALID_VALUE = -1;
    /**
     * Equal to the literal 350 used by refreshFestival as the largest day distance at which a
     * stored festival time is reused.
     */
    private static final int GAP_YEAR_DAYS = 350;
    public static final int FIRST_INDEX = 1;
    public static final int RRULE_INDEX = 4;
    public static final int DTSTART_INDEX = 2;
    public static final int DTEND_INDEX = 3;
    public static final int EXRULE_INDEX = 11;
    public static final int EXDATE_INDEX = 12;
    public static final int RDATE_INDEX = 10;
    public static final int TITLE_INDEX = 1;
    public static final int LOCATION_INDEX = 7;
    public static final int PRIORITY_INDEX = 8;
    public static final int ALL_DAY_INDEX = 5;
    public static final int ACCOUNT_TYPE_INDEX = 6;
    public static final int EVENT_CALENDAR_TYPE_INDEX = 14;
    public static final int DURATION_INDEX = 13;
    public static final int TEMPLATE_INDEX = 9;
    public static final String COUNTDOWN_ACTIVITY_NAME = "com.hihonor.calendar.countdown.CountdownSheetActivity";
    public static final String EDIT_PACKAGE_NAME = "edit_package_name";
    public static final String EDIT_ACTIVITY_NAME = "edit_activity_name";
    public static final String LAUNCHER_URI = "content://com.hihonor.android.launcher.settings";
    public static final String LAUNCHER_METHOD = "startEditActivity";
    public static final int ACCOUNT_TYPE = 4;
    public static final int DAY_NUMBER_SIZE = 32;
    public static final int MAX_WIDTH = 4;
    public static final int NORMAL_SIZE = 2;
    /**
     * Static, so shared by every provider instance in the process: performUpdate sets it at the
     * start of each run, and the festival refreshers compare it with the stored last_update_time
     * to detect that the clock has moved backwards.
     */
    private static long sThisUpateTime = 0;
    /**
     * Loaded from the update_sp preferences inside refreshFestival just before the comparison that
     * decides whether to recompute.
     */
    private static long sLastUpateTime = 0;
    private static NluClient sNluServiceClient = null;
    private long mCurrentMillis;
    /**
     * In-memory copy of the is_check_data preference. checkDataBase reloads it from the preference
     * on each call, so setting only this field has no lasting effect.
     */
    private static boolean isNeedCheckDateBase = true;
    private static boolean isInitSuccess = false;
    private static ArrayList<Integer> sRefreshIds = new ArrayList<>();
    private static ArrayList<String> sFestivalTitles = new ArrayList<>();
    private static ArrayList<Long> sFestivalTimes = new ArrayList<>();
    private static ArrayList<Integer> sCardStyles = new ArrayList<>();
    private static ArrayList<BackgroundData> sBackgroundList = new ArrayList<>();

    public static Intent buildEventIntent(Context context, long eventId, long startMillis, long endMillis) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendEncodedPath("events/" + eventId);
        intent.setData(builder.build());
        intent.setClass(context, EventInfoActivity.class);
        intent.putExtra("widget_launch_2*3_event", true);
        intent.putExtra("intent_extra_card_type", 6);
        intent.putExtra("from", "card");
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.setFlags(268468224);
        return intent;
    }

    /**
     * updateAllWidgets passes this component to AppWidgetManager.getAppWidgetIds to collect every
     * placed instance of this provider.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, ImportantEventWidgetProvider.class);
    }

    /**
     * Clears only the static flag. onDeleted also writes true to the preference, because
     * checkDataBase reads the preference first and would otherwise overwrite this value.
     */
    static void resetCheckDataBase() {
        isNeedCheckDateBase = true;
    }

    /**
     * Linear scan of the live ids. An empty array returns false for every widget id, so each
     * stored row counts as unknown.
     */
    private static boolean isContainWidgetId(int widgetId, int[] appIds) {
        for (int id : appIds) {
            if (widgetId == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes widget-table rows whose widget_id is not in appWidgetIds, but only while the
     * is_check_data preference is true (it defaults to true). The preference is set to false after
     * a sweep completes, so later updates skip the query. Any exception sets it back to true so
     * the next update retries. Only the ids passed in count as live, so a caller passing a subset
     * marks every other stored row as unknown.
     */
    private static void checkDataBase(Context context, int[] appWidgetIds) {
        SharedPreferences sp = context.getSharedPreferences("check_data", 0);
        isNeedCheckDateBase = sp.getBoolean("is_check_data", true);
        if (isNeedCheckDateBase) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(EventModelUtils.WIDGET_URI, APPWIDGETID_SELECT_PROJECTIONS, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        // The id is read as a long and cast to int so it can be compared with the
                        // int widget ids from AppWidgetManager.
                        int tableWidgetId = (int) cursor.getLong(cursor.getColumnIndex("widget_id"));
                        if (!isContainWidgetId(tableWidgetId, appWidgetIds)) {
                            CalendarLog.logInfoDetail(TAG, "delete unknown widgetId:" + tableWidgetId);
                            context.getContentResolver().delete(EventModelUtils.WIDGET_URI, "widget_id=?", new String[]{String.valueOf(tableWidgetId)});
                        }
                    }
                }
                // Reached even when the cursor is null or empty, so a table with no rows is also
                // recorded as already checked.
                isNeedCheckDateBase = false;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_check_data", false);
                editor.apply();
            } catch (SecurityException e) {
                isNeedCheckDateBase = true;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_check_data", true);
                editor.apply();
                CalendarLog.logErrorDetail(TAG, "SecurityException Error in delete important event");
            } catch (Exception e2) {
                isNeedCheckDateBase = true;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_check_data", true);
                editor.apply();
                CalendarLog.logErrorDetail(TAG, "Error in delete important event");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                CalendarLog.logInfoDetail(TAG, "delete widget id!");
            }
        }
    }

    /**
     * Picks the wider projection only when the new card style is supported. Requesting columns the
     * table lacks would make the query fail.
     */
    public static String[] getAppwidgetTableSelectProjections(Context context) {
        if (HnUtils.isSupportNewCardStyle(context)) {
            return APPWIDGETID_TABLE_PROJECTIONS_2ND;
        }
        return APPWIDGETID_TABLE_PROJECTIONS_1ST;
    }

    /**
     * Wraps a single id in an array for performUpdate. checkDataBase then sees only that id for
     * this run.
     */
    public static void updateSingleWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        performUpdate(context, appWidgetManager, new int[]{appWidgetId});
    }

    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        performUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Called through postMain so the RemoteViews update happens on the main thread after the
     * worker thread has built the view.
     */
    public static void updateFestivalView(int appWidgetId, AppWidgetManager appWidgetManager, RemoteViews updateView) {
        CalendarLog.logInfoDetail(TAG, "updateAppWidget appWidgetId:" + appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, updateView);
    }

    public static void updateRecentFestivalView(int appWidgetId, AppWidgetManager appWidgetManager, RemoteViews updateView) {
        CalendarLog.logInfoDetail(TAG, "updateAppWidget appWidgetId:" + appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, updateView);
    }

    /**
     * Entry point for all refreshes: it checks privacy consent and both calendar permissions, then
     * renders each widget from its table row, and finally sweeps stale rows and records the run
     * time. It runs on a worker thread from onUpdate or onReceive, because it performs
     * content-provider queries for each widget.
     */
    public static void performUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            CalendarLog.logErrorDetail(TAG, "performUpdate context/appWidgetManager/appWidgetIds is null");
            return;
        }
        // Without user consent, no provider is queried: every widget is switched to the permission
        // card and the method returns before checkDataBase or the timestamp write.
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.logWarnDetail(TAG, "isUserAgree false");
            for (int appWidgetId : appWidgetIds) {
                refreshCardPermission(context, appWidgetManager, appWidgetId);
            }
            return;
        }
        // Read and write calendar permission are both required. If either is missing, every widget
        // gets the same permission card as in the no-consent case.
        if (!CalendarHelper2.hasPermission(context, "android.permission.READ_CALENDAR") || !CalendarHelper2.hasPermission(context, "android.permission.WRITE_CALENDAR")) {
            CalendarLog.logWarnDetail(TAG, "has no read calendar permission");
            for (int appWidgetId : appWidgetIds) {
                refreshCardPermission(context, appWidgetManager, appWidgetId);
            }
            return;
        }
        // Stamped before any widget is drawn. The refresh methods treat a stamp earlier than the
        // stored last_update_time as a sign that the clock has moved backwards and recompute
        // festival dates.
        sThisUpateTime = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("update_sp", 0);
        // Computed once and shared by every widget in this run, so all cards agree on which local
        // day is today.
        long todayZeroTime = getTodayZero();
        for (final int appWidgetId : appWidgetIds) {
            CalendarLog.logInfoDetail(TAG, "2*2 important event widget update appWidgetId " + appWidgetId);
            Cursor cursor = null;
            // Stays -1 when no row exists for this widget or the query fails before reading it,
            // which routes the widget into the lookup branch below.
            long eventId = -1;
            String eventTitle = "";
            long eventTime = 0;
            int style = 0;
            String festivalCountry = "";
            boolean isShowAge = false;
            WidgetData5 widgetData = null;
            // Default background: first preset image with colour 0. It is used whenever the row is
            // missing or unreadable.
            String tableImageId = CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0);
            BackgroundData backgroundData = new BackgroundData(0, tableImageId, 0);
            try {
                cursor = context.getContentResolver().query(EventModelUtils.WIDGET_URI, getAppwidgetTableSelectProjections(context), "widget_id=?", new String[]{String.valueOf(appWidgetId)}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    // Only the first matching row is read. The widget id is expected to be unique
                    // in the table.
                    cursor.moveToNext();
                    eventId = cursor.getLong(cursor.getColumnIndex("event_id"));
                    eventTitle = cursor.getString(cursor.getColumnIndex("event_title"));
                    eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                    int tableColorId = cursor.getInt(cursor.getColumnIndex("style_color"));
                    String storedImageId = cursor.getString(cursor.getColumnIndex("style_image"));
                    style = cursor.getInt(cursor.getColumnIndex("style_layout"));
                    int tableType = cursor.getInt(cursor.getColumnIndex("widget_data2"));
                    // show_age and widget_data4 exist only in the wider projection. When a column
                    // is absent, the defaults are false and an empty country.
                    isShowAge = cursor.getColumnIndex("show_age") != -1 ? cursor.getInt(cursor.getColumnIndex("show_age")) == 1 : false;
                    festivalCountry = cursor.getColumnIndex("widget_data4") != -1 ? cursor.getString(cursor.getColumnIndex("widget_data4")) : "";
                    // A gallery image overrides any stored colour by forcing colour 0. A null
                    // image id falls back to the first preset, while an empty string is kept
                    // unchanged.
                    if (!TextUtils.isEmpty(storedImageId) && CountdownUtils.isGalleryBg(storedImageId)) {
                        tableColorId = 0;
                    } else if (storedImageId == null) {
                        storedImageId = CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0);
                    }
                    backgroundData = new BackgroundData(tableColorId, storedImageId, style);
                    String styleString = cursor.getColumnIndex("widget_data5") != -1 ? cursor.getString(cursor.getColumnIndex("widget_data5")) : "";
                    // widget_data5 holds a serialized WidgetData5. When it parses, its style and
                    // imageIndex strings are turned into ints that replace the template and image
                    // indexes. A parse exception goes to the catch below, and any eventId already
                    // read stays in effect.
                    if (!TextUtils.isEmpty(styleString) && (widgetData = CountdownCardUtils.getWidgetData5(styleString)) != null) {
                        backgroundData.setTemplateIndex(Integer.parseInt(widgetData.style));
                        backgroundData.imageIndex = Integer.parseInt(widgetData.imageIndex);
                    }
                    backgroundData.setTextColorIndex(tableType);
                    backgroundData.setIsShowAge(isShowAge);
                    CalendarLog.logInfoDetail(TAG, "eventId:" + eventId + "style: " + tableColorId + " image:" + storedImageId + " :" + style + " :" + tableType + " :" + CalendarHelper2.maskPhoneNumber(eventTitle));
                }
            } catch (Exception e2) {
                CalendarLog.logErrorDetail(TAG, "Some error in query eventId: " + e2.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // With no bound event, the template comes from widgetData when it parsed; otherwise
            // the default template is 11 for the new card style and 1 for the old one, with image
            // and colour reset to 0.
            if (eventId == -1) {
                if (widgetData != null) {
                    backgroundData.setTemplateIndex(Integer.parseInt(widgetData.getStyle()));
                    backgroundData.imageIndex = Integer.parseInt(widgetData.imageIndex);
                } else {
                    if (HnUtils.isSupportNewCardStyle(context)) {
                        backgroundData.setTemplateIndex(11);
                    } else {
                        backgroundData.setTemplateIndex(1);
                    }
                    backgroundData.imageIndex = 0;
                    backgroundData.setColorIndex(0);
                }
                // No event bound to this widget: look up the upcoming important events
                ArrayList<ImportantEvent> eventList = new ArrayList<>();
                ArrayList<Long> eventIds = new ArrayList<>();
                long todayZeroTime2 = getTodayZero();
                // This return leaves performUpdate entirely, so the remaining widgets, the
                // stale-row sweep and the timestamp write are all skipped.
                if (!PrivacyUtil.isUserAgreed()) {
                    CalendarLog.logInfo(TAG, "initImportantData deny, user not agree");
                    return;
                }
                // Instances URI covering from 604800000 ms (seven days) before the start of today
                // to one year after it. The selection's begin > today bound narrows that window
                // further.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, todayZeroTime2 - 604800000L);
                ContentUris.appendId(builder, ONE_YEAR_TIME + todayZeroTime2);
                // Queries through the application context from CalendarUtils rather than the
                // receiver's context.
                ContentResolver contentResolver = CalendarUtils.getAppContext().getContentResolver();
                Cursor eventCursor = null;
                try {
                    // Only visible, undeleted instances that match the fragment's important-event
                    // selection, in ascending begin order, so the first accepted instance of each
                    // event is its earliest one.
                    String selection = "begin >? AND deleted = 0 AND visible = 1 AND deleted = 0 AND " + ImportantEventFragment.IMPORTANT_EVENT_SELECTION;
                    eventCursor = contentResolver.query(builder.build(), ImportantEventFragment.INSTANCE_PROJECTION, selection, new String[]{String.valueOf(todayZeroTime2)}, "begin ASC");
                    ArrayList<BaseCalendarEvent> importantEvents = new ArrayList<>();
                    if (eventCursor != null && eventCursor.getCount() > 0) {
                        CalendarLog.logInfoDetail(TAG, "countdown card event count is:" + eventCursor.getCount());
                        while (eventCursor.moveToNext()) {
                            ImportantEvent event = new ImportantEvent();
                            // Column 0 of INSTANCE_PROJECTION is the event id. An id is recorded
                            // only when its instance is accepted below, so a rejected instance
                            // does not block a later instance of the same event.
                            long id = eventCursor.getLong(0);
                            if (eventIds.contains(id)) {
                                continue;
                            }
                            event.setId(id);
                            // The notice prefix is stripped from the title. An empty result
                            // becomes the localized no-title label.
                            String title = CommonUtils.removeNoticePrefix(0, eventCursor.getString(1), true);
                            if (TextUtils.isEmpty(title)) {
                                title = context.getResources().getString(R.string.no_title_label);
                            }
                            long begin = eventCursor.getLong(2);
                            event.setStart(begin);
                            event.setEnd(eventCursor.getLong(3));
                            event.setMessage(eventCursor.getString(eventCursor.getColumnIndexOrThrow("cloudData1")));
                            event.setAccountName(eventCursor.getString(eventCursor.getColumnIndex("account_name")));
                            String accountType = eventCursor.getString(eventCursor.getColumnIndex("account_type"));
                            int typeIndex = eventCursor.getColumnIndex("cloudData2");
                            int eventType = typeIndex != -1 ? eventCursor.getInt(typeIndex) : 0;
                            // An instance counts as a birthday when its account type is the
                            // birthday account or cloudData2 equals 2. A missing cloudData2 column
                            // counts as 0. The title is then wrapped in the birthday title format.
                            if (TextUtils.equals(accountType, "com.android.hihonor.birthday") || eventType == 2) {
                                title = context.getResources().getString(R.string.birthday_event_title, title);
                                event.setIsBirthday(true);
                            } else {
                                event.setIsBirthday(false);
                            }
                            event.setTitle(title);
                            event.setAccountType(accountType);
                            event.setCalendarId(eventCursor.getInt(eventCursor.getColumnIndex("calendar_id")));
                            String rule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
                            event.setRule(rule);
                            // An instance is kept only if it is not from the excluded subscription
                            // account, it is either non-recurring or begins today or later, and
                            // EventsDeduplicationUtil does not match it against the events already
                            // kept.
                            if (!TextUtils.equals(accountType, "com.hihonor.subscription.other") && (TextUtils.isEmpty(rule) || begin >= todayZeroTime2) && !EventsDeduplicationUtil.isContainDeleteEvents(context, event, importantEvents, new ArrayList<>())) {
                                eventIds.add(id);
                                importantEvents.add(event);
                            }
                        }
                    } else {
                        CalendarLog.logErrorDetail(TAG, "No Important event in dataBase");
                    }
                    // The kept events are re-sorted with EventTimeComparator. Only ImportantEvent
                    // instances are copied into eventList, whose first element becomes the card.
                    importantEvents.sort(new EventTimeComparator());
                    for (BaseCalendarEvent calendarEvent : importantEvents) {
                        if (calendarEvent instanceof ImportantEvent) {
                            eventList.add((ImportantEvent) calendarEvent);
                        }
                    }
                } catch (SecurityException e) {
                    CalendarLog.logErrorDetail(TAG, "SecurityException Error in query important event");
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(TAG, "Error in query important event");
                } finally {
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                }
                if (eventList.isEmpty()) {
                    // With no upcoming event, eventTitle is "" and eventTime is 0 from the
                    // defaults above. Because 0 < todayZeroTime, refreshRecentFestvial always
                    // picks a fresh festival in this case.
                    refreshRecentFestvial(context, appWidgetManager, sp, todayZeroTime, appWidgetId, eventTitle, eventTime, style, backgroundData);
                } else {
                    // The chosen id is only rendered and not written back to the row, so event_id
                    // stays -1 and every update repeats this lookup.
                    refreshEvent(context, appWidgetManager, todayZeroTime, appWidgetId, ImportantEvent.getEventId(eventList.get(0)), style, backgroundData);
                }
            } else if (eventId == -2) {
                refreshRecentFestvial(context, appWidgetManager, sp, todayZeroTime, appWidgetId, eventTitle, eventTime, style, backgroundData);
            } else if (eventId == 0) {
                refreshFestival(context, appWidgetManager, sp, todayZeroTime, appWidgetId, eventTitle, eventTime, style, backgroundData, festivalCountry);
            } else {
                refreshEvent(context, appWidgetManager, todayZeroTime, appWidgetId, eventId, style, backgroundData);
            }
        }
        // The sweep runs after all widgets have been drawn, using this run's id list. The finish
        // time stored next is what the following run compares sThisUpateTime against.
        checkDataBase(context, appWidgetIds);
        SharedPreferences.Editor updateTime = sp.edit();
        updateTime.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
        updateTime.apply();
    }

    /**
     * Permission card: the centred layout with the permission text and icon shown. A tap opens the
     * month pending intent from WidgetIntentFactory. This update is applied directly on the
     * calling thread, not through postMain.
     */
    private static void refreshCardPermission(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_center);
        updateView.setInt(R.id.default_background, "setBackgroundResource", R.drawable.ic_bg_card);
        updateView.setViewVisibility(R.id.permission_text, View.VISIBLE);
        updateView.setViewVisibility(R.id.permession_background_icon, View.VISIBLE);
        updateView.setViewVisibility(R.id.default_background_icon, View.GONE);
        updateView.setOnClickPendingIntent(R.id.default_background, WidgetIntentFactory.createMonthPendingIntent(7, context, false));
        appWidgetManager.updateAppWidget(appWidgetId, updateView);
    }

    private static void refreshEmptyCard(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, int style, BackgroundData backgroundData) {
        int templateId = backgroundData.getTemplateIndex();
        int colorId = backgroundData.getColorIndex();
        int layoutId = CountdownCardUtils.getLayoutId(templateId, colorId, style, HnUtils.isZhiZhenTheme());
        final RemoteViews updateView = new RemoteViews(context.getPackageName(), layoutId);
        CalendarLog.logInfoDetail(TAG, "no eventId empty card appWidgetId:" + appWidgetId);
        WidgetIntentFactory.bindAddEventButton(context, appWidgetId, updateView);
        CountdownUtils.callRemoteUpdateBg(context, updateView, backgroundData, appWidgetId, true);
        CountdownCardUtils.setCardBgColor(context, updateView, templateId, colorId);
        CountdownCardUtils.setCardBgImage(updateView, templateId, backgroundData.imageIndex);
        BackgroundTaskUtils.postMain(new Runnable() {
            @Override
            public void run() {
                CalendarLog.logInfoDetail(ImportantEventWidgetProvider.TAG, "updateAppWidget appWidgetId:" + appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, updateView);
            }
        });
    }

    /**
     * Renders a card for one calendar event: it picks a layout, reads the event row, rolls
     * recurring events forward to their next due time, fills the card through updateCardView and
     * attaches a tap that opens the event. When the event row is gone, it shows an empty layout
     * and resets the widget's event_id to -1, so later updates use the lookup branch. The view is
     * posted to the main thread even if the query threw.
     */
    private static void refreshEvent(Context context, AppWidgetManager appWidgetManager, long todayZeroTime, int appWidgetId, long eventId, int style, final BackgroundData backgroundData) {
        int templateId = backgroundData.getTemplateIndex();
        int colorId = backgroundData.getColorIndex();
        boolean isZhiZhen = HnUtils.isZhiZhenTheme();
        int layoutId2 = CountdownCardUtils.getLayoutId(templateId, backgroundData.imageIndex, style, isZhiZhen);
        backgroundData.isNewStyle = CountdownCardUtils.isNewTypeCardStyle(templateId);
        RemoteViews updateView3 = new RemoteViews(context.getPackageName(), layoutId2);
        // Old-style templates ignore layoutId2 and use the left, centre or right layout for style
        // 0, 1 or any other value. New-style templates keep layoutId2 and get the add button,
        // background, colour and image set here.
        if (!backgroundData.isNewStyle) {
            if (style == 0) {
                updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_left);
            } else if (style == 1) {
                updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_center);
            } else {
                updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_right);
            }
        } else {
            WidgetIntentFactory.bindAddEventButton(context, appWidgetId, updateView3);
            CountdownUtils.callRemoteUpdateBg(context, updateView3, backgroundData, appWidgetId, true);
            CountdownCardUtils.setCardBgColor(context, updateView3, templateId, colorId);
            CountdownCardUtils.setCardBgImage(updateView3, templateId, backgroundData.imageIndex);
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, IMPORTANT_EVENT_PROJECTIONS, "_id=?", new String[]{String.valueOf(eventId)}, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                String title = cursor.getString(1);
                long begin = cursor.getLong(2);
                int columnIndex = cursor.getColumnIndex("cloudData7");
                boolean isDefaultBirthday = false;
                if (columnIndex != -1) {
                    // A cloudData7 value whose parsed no-year flag is 1 marks a birthday stored
                    // without a year, for which no age can be computed.
                    long hasNoYear = AppHelper.parseHasNoYear(cursor.getString(columnIndex));
                    if (hasNoYear == 1) {
                        isDefaultBirthday = true;
                    }
                }
                boolean showAge = false;
                // An age is shown only when begin is a valid date and the birthday has a year. The
                // stored show_age choice is then ANDed with that at the next step.
                if (!app.helper.CommonUtils.isInvalidDate(begin) && !isDefaultBirthday) {
                    showAge = true;
                }
                backgroundData.setIsShowAge(backgroundData.getIsShowAge() && showAge);
                long end = cursor.getLong(3);
                String rule = cursor.getString(4);
                String rDate = cursor.getString(10);
                String exRule = cursor.getString(11);
                String exDate = cursor.getString(12);
                String duration = cursor.getString(13);
                String accountType = cursor.getString(6);
                int calendarType = cursor.getInt(14);
                boolean isAllDay = cursor.getInt(5) == 1;
                int templateIndex = cursor.getInt(9);
                // A recurring event row usually has no dtend, which getLong returns as 0, so the
                // end is derived from begin plus the duration string.
                if (end <= 0) {
                    end = EventRecurrenceFormatter.getRecurrenceOffset(begin, duration);
                }
                // The age is computed only when it will be shown, and it is also stored in
                // backgroundData.age for setNewStyleTimeText. Otherwise -1 tells updateCardView to
                // skip birthday text.
                int age = backgroundData.getIsShowAge() ? (backgroundData.age = BirthdayUtils.getBirthdayAge(calendarType, begin, System.currentTimeMillis())) : -1;
                if (rule != null) {
                    CalendarLog.logInfoDetail(TAG, "Recurrence Condition");
                    // Parsed as (isAllDay && begin < today) || end < today: a past instance is
                    // rolled forward with the solar rule when calendarType is 0 and with the lunar
                    // rule otherwise. For example, a yearly all-day event whose first begin was
                    // three years ago moves to its next occurrence on or after today.
                    if (isAllDay && begin < todayZeroTime || end < todayZeroTime) {
                        if (calendarType == 0) {
                            begin = EventRecurrenceFormatter.getNextSolarDueTime(rule, rDate, exRule, exDate, begin);
                        } else {
                            begin = EventRecurrenceFormatter.getNextLunarDueTime(begin, todayZeroTime, new RecurrenceSet(rule, null, null, null));
                        }
                    }
                    // The end is recomputed from the possibly moved begin, so the card and the tap
                    // intent both describe the same instance.
                    end = EventRecurrenceFormatter.getRecurrenceOffset(begin, duration);
                    CalendarLog.logInfoDetail(TAG, " instance time calculate start: " + begin + " end: " + end + " durationStr: " + duration);
                }
                boolean isBirthdayCard = TextUtils.equals(accountType, "com.android.hihonor.birthday");
                Intent intentOpenDetail = buildEventIntent(context, eventId, begin, end);
                // A template index (cloudData2) of 2, or the birthday account type, makes
                // updateCardView treat the card as a birthday. defaultState -1 stops it from
                // attaching the festival tap intent.
                if (templateIndex == 2 || isBirthdayCard) {
                    updateCardView(context, updateView3, title, begin, end, appWidgetId, -1, age, isAllDay, true, calendarType, backgroundData);
                } else {
                    updateCardView(context, updateView3, title, begin, end, appWidgetId, -1, age, isAllDay, false, calendarType, backgroundData);
                }
                // Using the widget id as the request code gives each widget its own PendingIntent,
                // so one card's tap cannot open another card's event.
                updateView3.setOnClickPendingIntent(R.id.countdown_event_widget, PendingIntent.getActivity(context, appWidgetId, intentOpenDetail, 167772160));
                // The background is applied a second time, with false, after the content has been
                // filled in.
                CountdownUtils.callRemoteUpdateBg(context, updateView3, backgroundData, appWidgetId, false);
                CalendarLog.logInfoDetail(TAG, "has data id " + eventId + " title " + CalendarHelper2.maskPhoneNumber(title));
            } else {
                CalendarLog.logErrorDetail(TAG, "event table dosen't have data, but widget tabel has");
                if (style == 0) {
                    updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_empty_left);
                } else if (style == 1) {
                    updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_empty_center);
                } else {
                    updateView3 = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_empty_right);
                }
                CalendarLog.logInfoDetail(TAG, "no eventId empty card appWidgetId:" + appWidgetId);
                WidgetIntentFactory.bindAddEventButton(context, appWidgetId, updateView3);
                CountdownUtils.callRemoteUpdateBg(context, updateView3, backgroundData, appWidgetId, true);
                // Writing -1 to the widget row makes the next performUpdate treat the widget as
                // unbound and look up an upcoming event.
                ContentValues values = new ContentValues();
                values.put("event_id", -1);
                context.getContentResolver().update(EventModelUtils.WIDGET_URI, values, "widget_id=?", new String[]{String.valueOf(appWidgetId)});
            }
        } catch (Exception e) {
            CalendarLog.logErrorDetail(TAG, "Some error in query event Content");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        final RemoteViews updateView = updateView3;
        // updateEventView runs on the main thread. Any exception above only logs, so whatever view
        // was built so far is still pushed.
        BackgroundTaskUtils.postMain(() -> updateEventView(appWidgetId, appWidgetManager, updateView));
    }

    /**
     * Renders a fixed-festival card (event_id 0). It reuses the stored festival time when it is
     * still usable; otherwise it recomputes the date for country CN and writes the new time back
     * so the next run can reuse it. A non-CN country keeps its stored time.
     */
    private static void refreshFestival(Context context, AppWidgetManager appWidgetManager, SharedPreferences sp, long todayZeroTime, int appWidgetId, String eventTitle, long eventTime, int style, final BackgroundData backgroundData, String festivalCountry) {
        int templateIndex = backgroundData.getTemplateIndex();
        int colorId = backgroundData.getColorIndex();
        boolean isZhiZhen = HnUtils.isZhiZhenTheme();
        int layoutId = CountdownCardUtils.getLayoutId(templateIndex, backgroundData.imageIndex, style, isZhiZhen);
        backgroundData.isNewStyle = CountdownCardUtils.isNewTypeCardStyle(templateIndex);
        RemoteViews updateView = new RemoteViews(context.getPackageName(), layoutId);
        if (!backgroundData.isNewStyle) {
            if (style == 0) {
                updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_left);
            } else if (style == 1) {
                updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_center);
            } else {
                updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_right);
            }
        } else {
            WidgetIntentFactory.bindAddEventButton(context, appWidgetId, updateView);
            CountdownUtils.callRemoteUpdateBg(context, updateView, backgroundData, appWidgetId, true);
            CountdownCardUtils.setCardBgColor(context, updateView, templateIndex, colorId);
            CountdownCardUtils.setCardBgImage(updateView, templateIndex, backgroundData.imageIndex);
        }
        long[] festivalTime = {eventTime};
        sLastUpateTime = sp.getLong(KEY_UPDATE_TIME, 0L);
        CalendarLog.logInfoDetail(TAG, "festivalTime1:" + festivalTime[0] + " sThisUpateTime:" + sThisUpateTime + " sLastUpateTime:" + sLastUpateTime + " todayZeroTime:" + todayZeroTime);
        // Example: a stored time 10 days ahead gives distance 10 ≤ 350 and passes, while 400 days
        // ahead fails and forces recomputation. The time must also not be before today, and this
        // run must have started no earlier than the last recorded run.
        if (Math.abs((int) getTimeDistance(festivalTime[0], todayZeroTime)) <= 350) {
            long time = festivalTime[0];
            // Stored festival time is still valid: show it without recalculating
            if (time >= todayZeroTime && sThisUpateTime >= sLastUpateTime) {
                updateView.setTextViewText(R.id.event_date, CalendarUtils.getDateRangeText(context, time, time, 20));
                updateCardView(context, updateView, eventTitle, festivalTime[0], festivalTime[0], appWidgetId, 0, -1, false, false, 0, festivalCountry, backgroundData);
                final RemoteViews cardView = updateView;
                CountdownUtils.callRemoteUpdateBg(context, cardView, backgroundData, appWidgetId, false);
                BackgroundTaskUtils.postMain(() -> {
                    CalendarLog.logInfoDetail(TAG, "updateAppWidget appWidgetId:" + appWidgetId);
                    appWidgetManager.updateAppWidget(appWidgetId, cardView);
                });
                return;
            }
        }
        // The search starts one year below the current Calendar year. The loop then advances a
        // year at a time until the festival time is not before today, so a festival whose date
        // this year has already passed moves to next year.
        int year = Calendar.getInstance().get(1) - 1;
        // An empty stored country defaults to "CN", and only CN festivals are recomputed through
        // FestivalDates.
        String countryCode = TextUtils.isEmpty(festivalCountry) ? "CN" : festivalCountry;
        if ("CN".equalsIgnoreCase(countryCode)) {
            long time = FestivalDates.getFestivalTime(context, year, eventTitle);
            // -1 means FestivalDates found no date for the title, so the stored time is kept.
            // Otherwise the result replaces it before the year loop.
            if (time != -1) {
                festivalTime[0] = time;
                while (festivalTime[0] < todayZeroTime) {
                    year++;
                    festivalTime[0] = FestivalDates.getFestivalTime(context, year, eventTitle);
                }
            }
            CalendarLog.logInfoDetail(TAG, " after getFestivalTime: " + festivalTime[0]);
        }
        updateView.setTextViewText(R.id.event_date, CalendarUtils.getDateRangeText(context, festivalTime[0], festivalTime[0], 20));
        // defaultState 0 makes updateCardView attach the holiday intent, which carries this title,
        // country and time.
        updateCardView(context, updateView, eventTitle, festivalTime[0], festivalTime[0], appWidgetId, 0, -1, false, false, 0, countryCode, backgroundData);
        CountdownUtils.callRemoteUpdateBg(context, updateView, backgroundData, appWidgetId, false);
        final RemoteViews cardView = updateView;
        BackgroundTaskUtils.postMain(() -> updateFestivalView(appWidgetId, appWidgetManager, cardView));
        try {
            ContentValues values = new ContentValues();
            // Only event_time is written. The title and country in the row stay as the user chose
            // them.
            values.put("event_time", Long.valueOf(festivalTime[0]));
            context.getContentResolver().update(EventModelUtils.WIDGET_URI, values, "widget_id = ?", new String[]{String.valueOf(appWidgetId)});
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "IllegalArgumentException in update data");
        } catch (SecurityException e2) {
            CalendarLog.logErrorDetail(TAG, "SecurityException in update data");
        } catch (Exception e3) {
            CalendarLog.logErrorDetail(TAG, "Error in update data");
        }
    }

    /**
     * Renders a nearest-festival card (event_id -2), also used when no upcoming event exists. When
     * the stored time is before today or the clock appears to have gone back, it picks the
     * earliest festival from FestivalDates.festivalMap that is not before today. If none
     * qualifies, the stored title and time are kept. The country is always "CN", and the chosen
     * title and time are written back to the widget row.
     */
    private static void refreshRecentFestvial(Context context, AppWidgetManager appWidgetManager, SharedPreferences sp, long todayZeroTime, int appWidgetId, String eventTitle, long eventTime, int style, final BackgroundData backgroundData) {
        int templateIndex = backgroundData.getTemplateIndex();
        int colorId = backgroundData.getColorIndex();
        boolean isZhiZhen = HnUtils.isZhiZhenTheme();
        int layoutId = CountdownCardUtils.getLayoutId(templateIndex, backgroundData.imageIndex, style, isZhiZhen);
        backgroundData.isNewStyle = CountdownCardUtils.isNewTypeCardStyle(templateIndex);
        RemoteViews updateView = null;
        long lastUpdateTime = sp.getLong(KEY_UPDATE_TIME, 0L);
        if (eventTime < todayZeroTime || sThisUpateTime < lastUpdateTime) {
            FestivalDates.initFestivalMap(context);
            ArrayList<Map.Entry<String, Long>> festivals = new ArrayList<>(FestivalDates.festivalMap.entrySet());
            // Sorting by festival time ascending makes the scan below stop at the nearest
            // qualifying festival.
            Collections.sort(festivals, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
            int size = festivals.size();
            int index = 0;
            // Take the first festival that is not before today
            while (true) {
                if (index >= size) {
                    break;
                } else if (festivals.get(index).getValue().longValue() >= todayZeroTime) {
                    eventTitle = festivals.get(index).getKey();
                    eventTime = festivals.get(index).getValue().longValue();
                    break;
                } else {
                    index++;
                }
            }
        }
        String countryCode = "CN";
        String timeStr = CalendarUtils.getDateRangeText(context, eventTime, eventTime, 20);
        RemoteViews updateView2 = new RemoteViews(context.getPackageName(), layoutId);
        // New-style templates keep the template layout and get the add button, background, colour
        // and image. Old-style templates switch to the left, centre or right layout by style, as
        // refreshEvent does.
        if (backgroundData.isNewStyle) {
            updateView = updateView2;
            WidgetIntentFactory.bindAddEventButton(context, appWidgetId, updateView);
            CountdownUtils.callRemoteUpdateBg(context, updateView, backgroundData, appWidgetId, true);
            CountdownCardUtils.setCardBgColor(context, updateView, templateIndex, colorId);
            CountdownCardUtils.setCardBgImage(updateView, templateIndex, backgroundData.imageIndex);
        } else if (style == 0) {
            updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_left);
        } else if (style == 1) {
            updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_center);
        } else {
            updateView = new RemoteViews(context.getPackageName(), R.layout.countdown_event_widget_right);
        }
        // Old layouts get their background before the content is filled, and both styles get it
        // again afterwards with false.
        if (!backgroundData.isNewStyle) {
            CountdownUtils.callRemoteUpdateBg(context, updateView, backgroundData, appWidgetId, false);
        }
        updateView.setTextViewText(R.id.event_date, timeStr);
        updateCardView(context, updateView, eventTitle, eventTime, eventTime, appWidgetId, 0, -1, false, false, 0, countryCode, backgroundData);
        final RemoteViews cardView = updateView;
        CountdownUtils.callRemoteUpdateBg(context, cardView, backgroundData, appWidgetId, false);
        BackgroundTaskUtils.postMain(() -> {
            CalendarLog.logInfoDetail(TAG, "updateAppWidget appWidgetId:" + appWidgetId);
            appWidgetManager.updateAppWidget(appWidgetId, cardView);
        });
        try {
            ContentValues values = new ContentValues();
            values.put("event_title", eventTitle);
            values.put("event_time", Long.valueOf(eventTime));
            // Saving the chosen festival lets the next run skip the map scan until that festival's
            // day has passed.
            context.getContentResolver().update(EventModelUtils.WIDGET_URI, values, "widget_id = ?", new String[]{String.valueOf(appWidgetId)});
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "IllegalArgumentException in update data");
        } catch (SecurityException e2) {
            CalendarLog.logErrorDetail(TAG, "SecurityException in update data");
        } catch (Exception e3) {
            CalendarLog.logErrorDetail(TAG, "Error in update data");
        }
        BackgroundTaskUtils.postMain(() -> updateRecentFestivalView(appWidgetId, appWidgetManager, cardView));
    }

    /**
     * An empty dayCount selects the "today" text view and hides the number view; any other string
     * is shown as the count. Template 16 also recolours both views with the colour that
     * getColorIdByStyleAndSelect maps from its colour index.
     */
    private static void setNewStyleDayCountText(Context context, RemoteViews updateView, String dayCount, BackgroundData backgroundData) {
        if (TextUtils.isEmpty(dayCount)) {
            updateView.setViewVisibility(R.id.event_day_text_newStyle_today, View.VISIBLE);
            updateView.setViewVisibility(R.id.event_day_text_newStyle, View.GONE);
        } else {
            updateView.setViewVisibility(R.id.event_day_text_newStyle_today, View.GONE);
            updateView.setViewVisibility(R.id.event_day_text_newStyle, View.VISIBLE);
            updateView.setTextViewText(R.id.event_day_text_newStyle, dayCount);
        }
        if (backgroundData.getTemplateIndex() == 16) {
            int colorId = CountdownCardUtils.getColorIdByStyleAndSelect(16, backgroundData.getColorIndex());
            int color = context.getColor(colorId);
            updateView.setTextColor(R.id.event_day_text_newStyle, color);
            updateView.setTextColor(R.id.event_day_text_newStyle_today, color);
        }
    }

    /**
     * A count of 0 shows the bare title, a positive count uses the future format and a negative
     * one the past format. Chinese locales show the format text, built with an empty argument, in
     * a separate view before the title. Other locales embed the title inside the formatted string.
     */
    private static void setNewStyleTitleText(Context context, RemoteViews updateView, String eventTitle, int dayCount) {
        boolean isChinese = CalendarUtils.isChineseLocale(context);
        updateView.setViewVisibility(R.id.event_title_newStyle_last, View.GONE);
        if (dayCount == 0) {
            updateView.setTextViewText(R.id.event_title_newStyle, eventTitle);
        } else if (dayCount > 0) {
            if (isChinese) {
                updateView.setViewVisibility(R.id.event_title_newStyle_last, View.VISIBLE);
                updateView.setTextViewText(R.id.event_title_newStyle_last, context.getString(R.string.count_down_time_future, ""));
                updateView.setTextViewText(R.id.event_title_newStyle, eventTitle);
            } else {
                updateView.setTextViewText(R.id.event_title_newStyle, context.getString(R.string.count_down_time_future, eventTitle));
            }
        } else if (isChinese) {
            updateView.setViewVisibility(R.id.event_title_newStyle_last, View.VISIBLE);
            updateView.setTextViewText(R.id.event_title_newStyle_last, context.getString(R.string.count_down_time_past, ""));
            updateView.setTextViewText(R.id.event_title_newStyle, eventTitle);
        } else {
            updateView.setTextViewText(R.id.event_title_newStyle, context.getString(R.string.count_down_time_past, eventTitle));
        }
    }

    /**
     * The date is shortened by getSimpleDate for the template and image. When an age is shown and
     * known, the Nth-birthday text is joined to it with the hyphen format string.
     */
    private static void setNewStyleTimeText(Context context, RemoteViews updateView, String timeStr, BackgroundData backgroundData) {
        String tempDateStr = CountdownCardUtils.getSimpleDate(timeStr, backgroundData.getTemplateIndex(), backgroundData.imageIndex);
        if (backgroundData.getIsShowAge() && backgroundData.age != -1) {
            String tempAgeStr = context.getString(R.string.countdown_Nth_birthday, Integer.valueOf(backgroundData.age));
            tempDateStr = context.getString(R.string.count_down_event_hyphen, tempDateStr, tempAgeStr);
        }
        updateView.setTextViewText(R.id.event_date_newStyle, tempDateStr);
    }

    public static void updateEventView(int appWidgetId, AppWidgetManager appWidgetManager, RemoteViews updateView) {
        CalendarLog.logInfoDetail(TAG, "updateAppWidget appWidgetId:" + appWidgetId);
        appWidgetManager.updateAppWidget(appWidgetId, updateView);
    }

    /**
     * Returns the signed number of local days from now to the event, returning 0 while a multi-day
     * event spans today. A recurring event that has passed is measured to its next due time
     * instead. Example: begin two days ago, end three days ahead gives dayCount -2 and dayCount2
     * 5; the sum 3 ≥ 0 gives 0.
     */
    public static int getDayCount(long begin, long end, String rule, int calendarType) {
        int dayCount = 0;
        long newBegin = begin;
        CalendarTime startTime = new CalendarTime();
        CalendarTime endTime = new CalendarTime();
        CalendarTime curTime = new CalendarTime();
        // newBegin is the later of begin and end, so dayCount2 is never negative and is 0 when end
        // precedes begin.
        if (begin > end) {
            newBegin = begin;
        } else {
            newBegin = end;
        }
        startTime.set(begin);
        endTime.set(newBegin);
        curTime.setToNow();
        startTime.normalize();
        endTime.normalize();
        int dayCount2 = (int) getTimeDistance(startTime.toMillis(), endTime.toMillis());
        // The count is taken from now to the start: zero or negative once the start is before
        // now, and 0 while the event still runs today.
        if (startTime.isBefore(curTime)) {
            dayCount = (int) getTimeDistance(curTime.toMillis(), startTime.toMillis());
            if ((dayCount < 0) && ((dayCount + dayCount2) >= 0)) {
                dayCount = 0;
            }
        } else if (startTime.isAfter(curTime)) {
            dayCount = (int) getTimeDistance(curTime.toMillis(), startTime.toMillis());
        }
        // Only recurring events with a negative count are rolled forward: calendarType 1 uses the
        // lunar rule, and anything else uses the solar rule with empty rdate, exrule and exdate.
        if (rule != null && dayCount < 0) {
            if (calendarType == 1) {
                try {
                    RecurrenceSet rSet = new RecurrenceSet(rule, null, null, null);
                    begin = EventRecurrenceFormatter.getNextLunarDueTime(startTime.toMillis(), getTodayZero(), rSet);
                } catch (EventRecurrence.InvalidFormatException e) {
                    CalendarLog.logError(TAG, "getDayCount rule:" + rule);
                }
            } else {
                begin = EventRecurrenceFormatter.getNextSolarDueTime(rule, "", "", "", startTime.toMillis());
            }
            startTime.set(begin);
            startTime.normalize();
            int dayCount3 = (int) getTimeDistance(curTime.toMillis(), startTime.toMillis());
            // The rolled-forward count is returned unless it is still negative while the span
            // covers today, in which case it returns 0 as in the first pass.
            if (dayCount3 >= 0 || dayCount2 + dayCount3 < 0) {
                return dayCount3;
            }
            return 0;
        }
        return dayCount;
    }

    /**
     * Counts whole local days from a to b: both instants are truncated to the start of their day
     * in the default time zone, then the gap is divided by 86400000 ms. An instant at 23:00 and
     * one at 01:00 the next day give 1, and swapping them gives -1.
     */
    public static long getTimeDistance(long a, long b) {
        Date startDate = new Date(a);
        Date endDate = new Date(b);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(startDate);
        calendar1.set(11, 0);
        calendar1.set(12, 0);
        calendar1.set(13, 0);
        calendar1.set(14, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(endDate);
        calendar2.set(11, 0);
        calendar2.set(12, 0);
        calendar2.set(13, 0);
        calendar2.set(14, 0);
        return (calendar2.getTimeInMillis() - calendar1.getTimeInMillis()) / 86400000L;
    }

    /**
     * Start of the current local day in the default time zone. Every "before today" test in this
     * class compares against this value.
     */
    public static long getTodayZero() {
        long currentMillis = System.currentTimeMillis();
        Date date = new Date(currentMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Start of the local day containing timeInMillis. updateCardView uses it to make all-day end
     * times inclusive.
     */
    public static long getZeroOfTheDay(long timeInMillis) {
        Date dateTime = new Date(timeInMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Refreshes every placed instance of this provider. An IllegalStateException from
     * AppWidgetManager is logged and no update happens. An empty id list skips performUpdate, and
     * with it the stale-row sweep.
     */
    public static void updateAllWidgets(AppWidgetManager appWidgetManager, Context context) {
        try {
            ComponentName name = getComponentName(context);
            int[] ids = appWidgetManager.getAppWidgetIds(name);
            if (ids != null && ids.length > 0) {
                performUpdate(context, appWidgetManager, ids);
            }
        } catch (IllegalStateException e) {
            CalendarLog.logErrorDetail(TAG, "updateAllWidget occur IllegalStateException");
        }
    }

    /**
     * Fills a card for one of three cases decided by dayCountTemp, the local days from today to
     * begin: upcoming (> 0), today or still running (0, or now ≤ endTime), or past. Old-style
     * layouts have their count, title, date and birthday views set directly, while new-style
     * layouts go through the setNewStyle helpers at the end. defaultState 0 also attaches the
     * holiday tap intent.
     */
    public static void updateCardView(Context context, RemoteViews updateView, String title, long begin, long end, int appWidgetId, int defaultState, int age, boolean isAllDay, boolean isBirthdayEvent, int calender_type, String festivalCountry, BackgroundData backgroundData) {
        String endTimeStr;
        String lastTitle2 = CommonUtils.removeNoticePrefix(0, title, true);
        long endTime = end;
        long todayZero = getTodayZero();
        // An all-day end becomes one millisecond before the start of its end day, so an event
        // ending at a day boundary counts as finished on the previous day.
        if (isAllDay) {
            endTime = getZeroOfTheDay(end) - 1;
        }
        int dayCountTemp = (int) getTimeDistance(todayZero, begin);
        String lang = CalendarUtils.getAppContext().getResources().getConfiguration().locale.getLanguage();
        // A lunar date is shown only for calendar type 1 under a "zh" locale language. Every other
        // case shows the Gregorian date range text.
        if (calender_type == 1 && lang.equals("zh")) {
            endTimeStr = HnUtils.getLunarDate(begin, false, false, false);
        } else {
            endTimeStr = CalendarUtils.getDateRangeText(context, begin, begin, 20);
        }
        if (!backgroundData.isNewStyle) {
            updateView.setViewVisibility(R.id.default_background, View.GONE);
            updateView.setViewVisibility(R.id.countdown_event_bg, View.VISIBLE);
            updateView.setViewVisibility(R.id.event_day_pre_text, View.GONE);
            updateView.setViewVisibility(R.id.long_day_pre_view, View.GONE);
        }
        StringBuilder birthString = new StringBuilder();
        if (dayCountTemp > 0) {
            String StrDayCount = String.valueOf(dayCountTemp);
            if (!backgroundData.isNewStyle) {
                updateView.setViewVisibility(R.id.today_view, View.GONE);
                updateView.setViewVisibility(R.id.no_today_view, View.VISIBLE);
                updateView.setTextViewText(R.id.event_count_time, StrDayCount);
            }
            String StrEventDate3 = context.getResources().getQuantityString(R.plurals.eu3_calendar_title_afterdaycount, dayCountTemp, Integer.valueOf(dayCountTemp));
            CalendarLog.logInfoDetail(TAG, "dayCount:" + StrDayCount + " age:" + age + " views getlayoutID " + updateView.getLayoutId() + " views" + updateView);
            // With a known age, the birthday countdown text is added and the remain_time_day
            // plural replaces the generic one. New-style birthday titles are adjusted only when
            // isBirthdayEvent is also true.
            if (age != -1) {
                birthString.append(CountdownUtils.getCountdownTillBirthday(context, age));
                if (!backgroundData.isNewStyle) {
                    updateView.setTextViewText(R.id.birthday_age, birthString);
                    updateView.setViewVisibility(R.id.birthday_age, View.VISIBLE);
                    updateView.setInt(R.id.event_title, "setMaxLines", 1);
                }
                lastTitle2 = HnUtils.updateEventTitle(context, lastTitle2, backgroundData.isNewStyle && isBirthdayEvent);
                StrEventDate3 = context.getResources().getQuantityString(R.plurals.remain_time_day, dayCountTemp, Integer.valueOf(dayCountTemp));
            } else {
                lastTitle2 = HnUtils.updateEventTitle(context, lastTitle2, isBirthdayEvent);
                if (!backgroundData.isNewStyle) {
                    updateView.setViewVisibility(R.id.birthday_age, View.GONE);
                    updateView.setInt(R.id.event_title, "setMaxLines", 2);
                }
            }
            // dayText is the part of the plural string that follows the last occurrence of the
            // number. For a string of the form "X 5 Y" with StrDayCount "5", it is " Y", which
            // sits beside the large number view.
            int index = StrEventDate3.lastIndexOf(StrDayCount);
            String dayText = TextUtils.substring(StrEventDate3, StrDayCount.length() + index, StrEventDate3.length());
            if (!backgroundData.isNewStyle) {
                updateView.setTextViewText(R.id.long_day_text, dayText);
                updateView.setTextViewText(R.id.event_day_text, dayText);
            } else {
                setNewStyleDayCountText(context, updateView, StrDayCount, backgroundData);
            }
        } else if (dayCountTemp == 0 || System.currentTimeMillis() <= endTime) {
            CalendarLog.logInfoDetail(TAG, "agenda is today");
            String str3 = " " + context.getResources().getString(R.string.today);
            if (dayCountTemp == 0) {
                if (age != -1) {
                    birthString.append(CountdownUtils.getCountdownBirthday(context, age));
                    if (!backgroundData.isNewStyle) {
                        updateView.setTextViewText(R.id.birthday_age_1, birthString);
                        updateView.setViewVisibility(R.id.birthday_age_1, View.VISIBLE);
                    }
                    lastTitle2 = HnUtils.updateEventTitle(context, lastTitle2, false);
                    if (!backgroundData.isNewStyle) {
                        updateView.setInt(R.id.event_title_1, "setMaxLines", 4);
                    }
                } else {
                    lastTitle2 = HnUtils.updateEventTitle(context, lastTitle2, isBirthdayEvent);
                    if (!backgroundData.isNewStyle) {
                        updateView.setViewVisibility(R.id.birthday_age_1, View.GONE);
                        updateView.setInt(R.id.event_title_1, "setMaxLines", 5);
                    }
                }
                // On the event's own day, the date uses the lunar form with the first flag set to
                // true, or the Gregorian range text, in either case for begin.
                if (calender_type == 1 && lang.equals("zh")) {
                    endTimeStr = HnUtils.getLunarDate(begin, true, false, false);
                } else {
                    endTimeStr = CalendarUtils.getDateRangeText(context, begin, begin, 20);
                }
            } else if (calender_type == 1 && lang.equals("zh")) {
                endTimeStr = HnUtils.getLunarDate(todayZero, false, false, false);
            } else {
                endTimeStr = CalendarUtils.formatDateRange(context, todayZero, todayZero, 20, lastTitle2);
            }
            if (!backgroundData.isNewStyle) {
                updateView.setViewVisibility(R.id.today_view, View.VISIBLE);
                updateView.setViewVisibility(R.id.no_today_view, View.GONE);
                updateView.setTextViewText(R.id.event_date_1, endTimeStr + str3);
                updateView.setTextViewText(R.id.event_title_1, lastTitle2);
            } else {
                setNewStyleDayCountText(context, updateView, "", backgroundData);
            }
        } else {
            CalendarTime overTime = new CalendarTime();
            CalendarTime curTime = new CalendarTime();
            overTime.set(endTime);
            curTime.setToNow();
            // This is the number of calendar years from the end to now.
            int dayCount22 = curTime.getYear() - overTime.getYear();
            // From here on the count is measured to the end day rather than the start, so a
            // multi-day event that has finished counts from its last day.
            dayCountTemp = (int) getTimeDistance(todayZero, endTime);
            if (calender_type == 1 && lang.equals("zh")) {
                endTimeStr = HnUtils.getLunarDate(begin, false, false, false);
            } else {
                endTimeStr = CalendarUtils.getDateRangeText(context, endTime, endTime, 20);
            }
            if (!backgroundData.isNewStyle) {
                updateView.setViewVisibility(R.id.today_view, View.GONE);
                updateView.setViewVisibility(R.id.no_today_view, View.VISIBLE);
            }
            String StrEventDate;
            String tempStr;
            // Unless at least one calendar year has passed and today's month and day equal the
            // end's, the card shows days ago. Example: ended 40 days ago in the same year gives
            // dayCount22 0 and shows 40 with the before-day plural. preDayText is the plural text
            // before the number.
            if (dayCount22 <= 0 || overTime.getMonth() != curTime.getMonth() || overTime.getMonthDay() != curTime.getMonthDay()) {
                int dayChinese = -dayCountTemp;
                StrEventDate = String.format(Locale.getDefault(), "%d", dayChinese);
                tempStr = context.getResources().getQuantityString(R.plurals.calendar_title_beforedaycount, dayChinese, dayChinese);
                int m = tempStr.lastIndexOf(StrEventDate);
                String preDayText = TextUtils.substring(tempStr, 0, m);
                if (!backgroundData.isNewStyle) {
                    updateView.setTextViewText(R.id.event_day_pre_text, preDayText);
                    updateView.setTextViewText(R.id.long_day_pre_text, preDayText);
                    updateView.setViewVisibility(R.id.event_day_pre_text, View.VISIBLE);
                    updateView.setViewVisibility(R.id.long_day_pre_view, View.VISIBLE);
                }
            } else {
                // Same month and day as the past event: show it as an anniversary
                StrEventDate = String.valueOf(dayCount22);
                tempStr = CountdownUtils.getCountdownAnniversary(context, dayCount22);
            }
            if (!backgroundData.isNewStyle) {
                updateView.setTextViewText(R.id.event_count_time, StrEventDate);
            }
            int index2 = tempStr.lastIndexOf(StrEventDate);
            String dayText2 = TextUtils.substring(tempStr, StrEventDate.length() + index2, tempStr.length());
            if (backgroundData.isNewStyle) {
                // New-style cards show the absolute count, so a past event 40 days back shows
                // "40". The negative dayCountTemp still selects the past title format below.
                setNewStyleDayCountText(context, updateView, String.valueOf(Math.abs(dayCountTemp)), backgroundData);
            } else {
                updateView.setTextViewText(R.id.long_day_text, dayText2);
                updateView.setTextViewText(R.id.event_day_text, dayText2);
            }
        }
        // dayCountTemp at this point is the value chosen by the branch above, so its sign picks
        // the future, today or past title format.
        if (backgroundData.isNewStyle) {
            setNewStyleTitleText(context, updateView, lastTitle2, dayCountTemp);
            setNewStyleTimeText(context, updateView, endTimeStr, backgroundData);
        } else {
            updateView.setTextViewText(R.id.event_title, lastTitle2);
            updateView.setTextViewText(R.id.event_date, endTimeStr);
        }
        // Festival callers pass 0, so a tap opens EventInfoActivity on events/0 with the holiday
        // name, country and time as extras. refreshEvent passes -1 and sets its own tap intent
        // afterwards.
        if (defaultState == 0) {
            Intent add_calendar_intent = new Intent("android.intent.action.VIEW");
            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
            builder.appendEncodedPath("events/0");
            add_calendar_intent.setData(builder.build());
            add_calendar_intent.setClass(context, EventInfoActivity.class);
            add_calendar_intent.putExtra("widget_launch_2*3_event", true);
            add_calendar_intent.putExtra("intent_extra_card_type", 6);
            add_calendar_intent.putExtra("from", "card");
            add_calendar_intent.putExtra("key_holiday_name", title);
            add_calendar_intent.putExtra("key_holiday_country", festivalCountry);
            add_calendar_intent.putExtra("key_holiday_millis", begin);
            add_calendar_intent.setFlags(268468224);
            updateView.setOnClickPendingIntent(R.id.countdown_event_widget, PendingIntent.getActivity(context, appWidgetId, add_calendar_intent, 201326592));
        }
    }

    /**
     * Overload for event cards, which pass an empty festival country to the full version.
     */
    public static void updateCardView(Context context, RemoteViews updateView, String title, long begin, long end, int appWidgetId, int defaultState, int age, boolean isAllDay, boolean isBirthdayEvent, int calender_type, BackgroundData backgroundData) {
        updateCardView(context, updateView, title, begin, end, appWidgetId, defaultState, age, isAllDay, isBirthdayEvent, calender_type, "", backgroundData);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        CalendarLog.logInfoDetail(TAG, "2*2 important event widget onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        CalendarLog.logInfoDetail(TAG, "2*2 important event widget onDisabled");
    }

    /**
     * Intents with no action are ignored before super.onReceive dispatches the standard widget
     * callbacks. The countdown edit action opens the edit screen for one widget, and the style
     * edit action refreshes one widget on a worker thread. Every other action, including the
     * standard broadcasts that super has already dispatched to onUpdate, also refreshes all
     * widgets on a worker thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null || intent.getAction() == null) {
            CalendarLog.logInfoDetail(TAG, "2*2 ImportantEventWidgetProvider intent/context/action is null");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "2*2 ImportantEventWidgetProvider onReceive " + intent.getAction());
        super.onReceive(context, intent);
        if (intent.getAction().equals("com.hihonor.action.COUNTDOWN_EDIT_ACTION")) {
            int appWidgetId = IntentUtils.safeGetIntExtra(intent, "appWidgetId", -1);
            startEditActivity(context, intent, appWidgetId);
        } else if (intent.getAction().equals("com.hihonor.action.COUNTDOWN_STYLE_EDIT_ACTION")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId2 = intent.getIntExtra("appWidgetId", -1);
            // Without a widget id extra there is nothing to refresh, so the style edit action is
            // dropped.
            if (appWidgetId2 != -1) {
                ThreadPoolManager.getInstance().execute(() -> updateSingleWidget(context, appWidgetManager, appWidgetId2));
            }
        } else {
            AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);
            ThreadPoolManager.getInstance().execute(() -> updateAllWidgets(appWidgetManager2, context));
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * The refresh runs on ThreadPoolManager because performUpdate queries content providers for
     * every widget. A null id array does nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds == null) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "2*2 important event widget onUpdate appWidgetIds num " + appWidgetIds.length + " ids\uff1a" + Arrays.toString(appWidgetIds));
        ThreadPoolManager.getInstance().execute(() -> updateWidgets(context, appWidgetManager, appWidgetIds));
    }

    /**
     * Without user consent, nothing is deleted. Instead the is_check_data flag is set so that the
     * next checkDataBase run sweeps the rows of removed widgets. With consent, each widget's
     * cached gallery image, table row and invalid caches are cleared on a worker thread, and any
     * failure sets the same flag for a later sweep.
     */
    @Override
    public void onDeleted(final Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        CalendarLog.logInfoDetail(TAG, "2*2 important event widget onDeleted");
        final SharedPreferences sp = context.getSharedPreferences("check_data", 0);
        if (!PrivacyUtil.isUserAgreed()) {
            isNeedCheckDateBase = true;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("is_check_data", true);
            editor.apply();
            CalendarLog.logErrorDetail(TAG, "SecurityException Error in delete important event");
            return;
        }
        for (final int appWidgetId : appWidgetIds) {
            CalendarLog.logInfoDetail(TAG, "delete widgetId:" + appWidgetId);
            CalendarReporter.reportEvent342();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences checkSp = context.getSharedPreferences("check_data", 0);
                    try {
                        CountdownUtils.deCacheGalleryImage(context, appWidgetId);
                        context.getContentResolver().delete(EventModelUtils.WIDGET_URI, "widget_id=?", new String[]{String.valueOf(appWidgetId)});
                        CountdownUtils.deleteInvalidCache(context);
                    } catch (SecurityException e2) {
                        ImportantEventWidgetProvider.resetCheckDataBase();
                        SharedPreferences.Editor editor2 = checkSp.edit();
                        editor2.putBoolean("is_check_data", true);
                        editor2.apply();
                        CalendarLog.logErrorDetail(ImportantEventWidgetProvider.TAG, "SecurityException Error in delete important event");
                    } catch (Exception e) {
                        ImportantEventWidgetProvider.resetCheckDataBase();
                        SharedPreferences.Editor editor = checkSp.edit();
                        editor.putBoolean("is_check_data", true);
                        editor.apply();
                        CalendarLog.logErrorDetail(ImportantEventWidgetProvider.TAG, "Error in delete important event");
                    } finally {
                        CalendarLog.logInfoDetail(ImportantEventWidgetProvider.TAG, "onDelete End!");
                    }
                }
            });
        }
    }

    /**
     * Asks the content provider at LAUNCHER_URI, through its LAUNCHER_METHOD call, to open the
     * countdown edit activity. The extras carry this package name, the activity class name and the
     * widget id. An id of -1 or null arguments stop the call, and any exception from the provider
     * is only logged.
     */
    private void startEditActivity(Context context, Intent intent, int id) {
        if (context == null || intent == null || id == -1) {
            CalendarLog.logErrorDetail(TAG, "receive invalid para can not startEditActivity!");
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(EDIT_PACKAGE_NAME, context.getPackageName());
        extras.putString(EDIT_ACTIVITY_NAME, COUNTDOWN_ACTIVITY_NAME);
        extras.putInt("appWidgetId", id);
        ContentResolver cr = context.getContentResolver();
        try {
            cr.call(Uri.parse(LAUNCHER_URI), LAUNCHER_METHOD, "", extras);
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(TAG, "SecurityException " + e.getMessage());
        } catch (Exception e2) {
            CalendarLog.logErrorDetail(TAG, "Exception" + id);
        }
        CalendarLog.logInfoDetail(TAG, "startCountdownEditActivity" + id);
    }

    /**
     * Holder for one upcoming instance found by performUpdate, exposed as a BaseCalendarEvent for
     * sorting and deduplication. getBegin and getStart both return start, position is fixed at 0
     * and setPosition ignores its argument, location and description are always empty, and lunar
     * and meeting checks always return false.
     */
    public static class ImportantEvent extends BaseCalendarEvent {
        private long calendarId;
        private boolean mIsBirthday;
        private String title;
        private String message;
        private String accountName;
        private String accountType;
        private long start;
        private long end;
        private String rule;
        private long id;
        private String meetinglink;
        private boolean mIsAddCard;

        public ImportantEvent() {
        }

        /**
         * Static accessor that performUpdate uses to read the id of the first sorted event.
         */
        static long getEventId(ImportantEvent event) {
            return event.id;
        }

        @Override
        public long getId() {
            return this.id;
        }

        public void setId(long eventId) {
            this.id = eventId;
        }

        @Override
        public boolean isLunarEvent() {
            return false;
        }

        public long getStart() {
            return this.start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        @Override
        public long getEnd() {
            return this.end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public boolean getIsAddCard() {
            return this.mIsAddCard;
        }

        public void setIsAddCard(boolean isAddCard) {
            this.mIsAddCard = isAddCard;
        }

        @Override
        public String getAccountName() {
            return this.accountName;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        @Override
        public String getAccountType() {
            return this.accountType;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        /**
         * performUpdate stores the instance's cloudData1 column here, and getMessage returns it.
         */
        public void setMessage(String messageUuid) {
            this.message = messageUuid;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getRepeatRule() {
            return this.rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        @Override
        public long getBegin() {
            return this.start;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public void setPosition(int position) {
        }

        @Override
        public long getCalendarId() {
            return this.calendarId;
        }

        public void setCalendarId(long calendarId) {
            this.calendarId = calendarId;
        }

        @Override
        public String getLocation() {
            return "";
        }

        @Override
        public String getMeetingLink() {
            return this.meetinglink;
        }

        public void setMeetinglink(String meetinglink) {
            this.meetinglink = meetinglink;
        }

        @Override
        public boolean isBirthday() {
            return this.mIsBirthday;
        }

        public void setIsBirthday(boolean birthday) {
            this.mIsBirthday = birthday;
        }

        @Override
        public boolean isMeetingEvent() {
            return false;
        }

        /**
         * Both fake-delete overrides just delegate to BaseCalendarEvent.
         */
        @Override
        public void setFakeDelete(boolean isFakeDelete) {
            super.setFakeDelete(isFakeDelete);
        }

        @Override
        public boolean isFakeDelete() {
            return super.isFakeDelete();
        }
    }
}

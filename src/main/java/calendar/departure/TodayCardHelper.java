/*
 * Fills a desktop "today" card with the day's events and tasks, and keeps a JSON snapshot of what
 * the card shows. The bind methods write titles, times, locations, colors and icons into
 * RemoteViews rows. Each one also registers a click intent with the TodayCardPresenter singleton
 * through addClickIntent. Event rows go through bindEventLine, setTitleView, setTimeRange and
 * setMeetingButton. buildCardJson turns the first three visible rows, plus card status, into a
 * JSON string that saveCardData stores in the "current_show_work" preferences under
 * "todayCardData". isCardChanged compares a fresh build against that stored string, and
 * cardIncludeEvent reads it back to find an event id.
 */
package calendar.departure;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.calendar.support.AppHelper;
import app.util.CommonUtils;
import app.obrevo.ObreVoUtils;
import calendar.meeting.launch.MeetingUtils;
import com.hihonor.calendar.Utils.GameCenterUtils.GameCenterUtils;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AppContext;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.car.info.EventInfoForCarActivity;
import com.hihonor.calendar.car.info.TaskInfoActivityForCar;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.DefaultWidgetData;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel.RowItem;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.task.detail.TaskDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance wraps one Context, which the instance methods use for strings, colors, dimensions,
 * preferences and the content-provider query. The static helpers take their context, or need none,
 * as an argument.
 */
public class TodayCardHelper {
    /**
     * Keys of the snapshot JSON. buildCardJson writes them with Gson and cardIncludeEvent reads
     * "workList", "workType" and "id" back with org.json, so both sides must agree on these names.
     */
    private static final String CARD_JSON_WORK_LIST = "workList";
    private static final String CARD_JSON_MORE_COUNT = "moreCount";
    private static final String CARD_JSON_SHOW_ALL = "showAll";
    private static final String CARD_JSON_BLACK_THEME = "blackTheme";
    private static final String CARD_JSON_TIME_TEXT = "";
    private static final String CARD_JSON_STATUS = "status";
    private static final String CARD_JSON_START_TIME = "startTime";
    private static final String CARD_JSON_END_TIME = "endTime";
    private static final String CARD_JSON_WORK_TYPE = "workType";
    private static final String CARD_JSON_WORK_TYPE_EVENT = "event";
    private static final String CARD_JSON_WORK_TYPE_TODO = "todo";

    /**
     * Fields written for a work item whose row kind is 1, which marks an event row.
     */
    private static final String CARD_JSON_ID = "id";
    private static final String CARD_JSON_WHERE = "where";
    private static final String CARD_JSON_TITLE = "title";
    private static final String CARD_JSON_IS_ALLDAY = "isAllDay";
    private static final String CARD_JSON_START = "start";
    private static final String CARD_JSON_END = "end";
    private static final String CARD_JSON_START_DAY = "startDay";
    private static final String CARD_JSON_END_DAY = "endDay";

    /**
     * Event flags and values copied from EventModel. They are part of the stored string, so a
     * change in any of them makes isCardChanged report a changed card.
     */
    private static final String CARD_JSON_IS_CONFLICT = "isConflict";
    private static final String CARD_JSON_COLOR = "color";
    private static final String CARD_JSON_IS_IMPORTANT = "isImportant";
    private static final String CARD_JSON_CLOUDDATA5 = "cloudData5";

    private static final String CARD_JSON_TIME = "time";
    private static final String CARD_JSON_TITLE1 = "title";
    private static final String CARD_JSON_IS_COMPLETE = "isComplete";
    private static final String CARD_JSON_IS_IMPORTANT1 = "isImportant";
    private static final String CARD_JSON_COLOR1 = "color";

    private static final String TAG = "TodayCardHelper";

    /**
     * Set once in the constructor. Every instance method except the static helpers reads it, and
     * only setAccountColor and buildCardJson check it for null first.
     */
    private final Context context;

    public TodayCardHelper(Context context) {
        this.context = context;
    }

    /**
     * Null or empty text writes an empty string, so a reused view is cleared rather than keeping
     * text from an earlier bind. Other text first passes through
     * app.common.CommonUtils.removeNoticePrefix with arguments 0 and true. That CommonUtils is a
     * different class from the imported app.util.CommonUtils.
     */
    private static void setTextOrEmpty(RemoteViews remoteView, int id, String text) {
        if (TextUtils.isEmpty(text)) {
            remoteView.setTextViewText(id, "");
        } else {
            remoteView.setTextViewText(id, app.common.CommonUtils.removeNoticePrefix(0, text, true));
        }
    }

    /**
     * Build Intent
     *
     * @param context       source
     * @param EventId       Event id
     * @param beginTime     Starting time
     * @param endTime       End time
     * @param isAllDay      Is all day true=all day
     * @param isbirthday    Is it birthday? True = yes
     * @param contactId     Contact id
     * @param forMoremeeing Whether to jump for Migu
     * @param showSmall     Whether to use the current card type instead of type 3
     * @return Intent
     */
    public static Intent createIntent(Context context, long EventId, long beginTime, long endTime, boolean isAllDay, boolean isbirthday, long contactId, boolean forMoremeeing, boolean showSmall) {
        // The result depends only on the arguments and on the presenter's card type. A non-zero
        // EventId opens the event detail screen, and zero opens the main calendar screen at a time
        // URI.
        Intent intent = new Intent();
        String path;
        // Zero is the "no event" marker. Any other id, negative ids included, takes the detail
        // branch.
        if (EventId != 0) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("DETAIL_VIEW", true);
            // FLAG_ACTIVITY_CLEAR_TASK only works together with NEW_TASK. The card starts the
            // activity from outside an activity, so it needs a new task, and the detail screen
            // opens in a fresh task above the home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            path = "content://com.android.calendar/events/" + EventId;
            intent.setClass(context, EventInfoActivity.class);

            intent.putExtra("widget_view_event", true);
            intent.putExtra("from", "card");
            // With showSmall true the extra takes the presenter's current card type, and with
            // false it is the fixed 3. setMeetingButton's fallback and the bind methods that reach
            // here through createEventIntent with showAll true take the presenter's type.
            intent.putExtra("intent_extra_card_type", showSmall ? TodayCardPresenter.getInstance(context).getCardType() : 3);
            intent.putExtra("beginTime", beginTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("allDay", isAllDay);
            intent.putExtra("jumpForMigu", forMoremeeing);
            intent.putExtra("com.android.calendar.widget", true);
            intent.putExtra("widget_launch_2*3_event", true);
            intent.putExtra("contactid", contactId);
            intent.putExtra("widget_item_birthday", isbirthday);

        } else {
            intent.setAction(Intent.ACTION_VIEW);
            // When both times are 0 the time URI would carry 0, so beginTime becomes -2 and the
            // URI ends in /time/-2. A call with only endTime 0 keeps its beginTime.
            if (beginTime == 0 && endTime == 0) {
                beginTime = -2;
            }

            // CLEAR_TOP brings an existing main screen to the front and finishes whatever sits
            // above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, AllInOneActivity.class);

            path = "content://com.android.calendar/time/" + beginTime;
        }
        // The data URI is set on both paths: the events URI for a detail view or the time URI for
        // the main screen.
        Uri uri = Uri.parse(path);
        if (uri != null) {
            intent.setData(uri);
        }
        return intent;
    }

    /**
     * To construct json objects
     *
     * @param data Widget data
     * @return Json string
     */
    private String buildCardJson(DefaultWidgetData data) {
        // Returns "" when the widget data has no row model. That equals the default that
        // isCardChanged and cardIncludeEvent read from preferences, so an empty model compared
        // against nothing stored counts as unchanged.
        TodayCardRowModel model = data.getAppWidgetModel();
        JsonObject js = new JsonObject();
        JsonArray workListArray = new JsonArray();
        if (model == null) {
            return "";
        }
        boolean isConflict = false;
        // Only the first three visible rows go into the snapshot. With 5 visible rows i runs 0, 1
        // and 2, and with 1 row only i = 0 runs. The switch changes just the log message passed to
        // addWorkItem, and every case serializes the row the same way.
        for (int i = 0; i < Math.min(3, model.visibleRows.size()); i++) {
            RowItem item = model.visibleRows.get(i);
            switch (i) {
                case 0:
                    addWorkItem(item, model, workListArray, "saveDateToSp Unknown event info");
                    break;
                case 1:
                    addWorkItem(item, model, workListArray, "saveDateToSp Unknown todo info");
                    break;
                case 2:
                    addWorkItem(item, model, workListArray, "saveDateToSp Unknown info");
                    break;
                default:
                    break;
            }
        }
        // The list may hold fewer entries than the loop ran, because addWorkItem drops rows whose
        // index is out of range. The overflow count and refresh status fields follow it.
        js.add(CARD_JSON_WORK_LIST, workListArray);
        js.addProperty(CARD_JSON_MORE_COUNT, model.getOverflowCount());
        js.addProperty(CARD_JSON_STATUS, model.getRefreshRowInfo().getStatusCode());
        js.addProperty(CARD_JSON_START_TIME, model.getRefreshRowInfo().getStartTime());
        js.addProperty(CARD_JSON_END_TIME, model.getRefreshRowInfo().getEndTime());
        // The card's time text from the widget data is stored too, so a change in the displayed
        // time text alone counts as a card change.
        js.addProperty(CARD_JSON_TIME_TEXT, data.getTimeText());
        // Only on devices that support conflict processing does the card ask the provider for a
        // display mode. Elsewhere isConflict stays false and showAll is written as true.
        if (HnUtils.isSupportConflictProcess(AppContext.getAppContext())) {
            int displayMode = 0;
            if (context != null && HnUtils.isSupportConflictProcess(AppContext.getAppContext())) {
                // The display mode comes from a call to "displayModeMethod" on the provider with
                // this authority. The Bundle key "displayMode" defaults to 1 when absent.
                final String authority = "com.android.calendar.Recess";
                final String callMethod = "displayModeMethod";
                ContentProviderClient client = null;
                Uri uri = Uri.parse("content://" + authority);
                try {
                    if (uri != null) {
                        // acquireContentProviderClient returns null when no provider is registered
                        // for the authority, and then displayMode stays 0.
                        client = context.getContentResolver().acquireContentProviderClient(uri);
                        if (client != null) {
                            Bundle extras = client.call(callMethod, null, null);
                            if (null != extras) {
                                // Only mode 3 maps to display mode 1. For example 3 gives 1 and
                                // later showAll false, while 1, 2 or a missing key give 0 and
                                // showAll true.
                                int mode = CommonUtils.getInt(extras, "displayMode", 1);
                                displayMode = mode == 3 ? 1 : 0;
                            }
                        }
                    } else {
                        CalendarLog.logErrorDetail("ImportantType", "uri is null.");
                    }
                } catch (IllegalArgumentException e) {
                    CalendarLog.logErrorDetail("ImportantType", "getWidgetRecessAndLocalData IllegalArgumentException");
                } catch (RemoteException e) {
                    CalendarLog.logErrorDetail("ImportantType", "getWidgetRecessAndLocalData RemoteException");
                } finally {
                    // The client is closed in finally so the provider binding is released even
                    // when call throws.
                    if (client != null) {
                        client.close();
                    }
                }
            }
            if (displayMode > 0) {
                isConflict = true;
            }
        }
        // showAll is the negation of the conflict flag. It becomes false only when the provider
        // reported mode 3.
        js.addProperty(CARD_JSON_SHOW_ALL, !isConflict);
        // blackTheme takes data.isVisible() and shouldShowSummaryCard takes data.isDataChanged().
        // Since both are in the string, flipping either one alone makes the next isCardChanged
        // return true.
        js.addProperty(CARD_JSON_BLACK_THEME, data.isVisible());
        js.addProperty("shouldShowSummaryCard", data.isDataChanged());
        // isCardChanged compares these strings with plain equality. Gson's JsonObject keeps
        // insertion order, so the order of the add calls above must stay fixed, or every stored
        // snapshot would differ from a fresh one.
        return js.toString();
    }

    /**
     * Adds a work item description
     *
     * @param item          Model model line item to add
     * @param model         Add the model of the source
     * @param workListArray Array of JSON worklist added
     * @param tag           Message logged when the item is unknown
     */
    private static void addWorkItem(RowItem item, TodayCardRowModel model, JsonArray workListArray, String tag) {
        // Writes one JSON object for a row, chosen by the row's kind, and reads the data from the
        // list at the row's index. An unknown kind, or an index at or past the end of its list,
        // adds nothing and logs the given message. For example kind 1 with index 2 and two event
        // models adds nothing.
        int rowKind = item.kind;
        int rowIndex = item.index;
        if (rowKind == 1 && rowIndex < model.eventModels.size()) {
            EventModel eventModel = model.eventModels.get(rowIndex);
            JsonObject workItem = new JsonObject();
            // Event items carry workType "event" and the event id under "id". cardIncludeEvent
            // relies on both of these to match an event.
            workItem.addProperty(CARD_JSON_WORK_TYPE, CARD_JSON_WORK_TYPE_EVENT);
            workItem.addProperty(CARD_JSON_ID, eventModel.getId());
            workItem.addProperty(CARD_JSON_WHERE, eventModel.getLocation());
            workItem.addProperty(CARD_JSON_TITLE, eventModel.getTitle());
            workItem.addProperty(CARD_JSON_IS_ALLDAY, eventModel.isIsAllDay());
            workItem.addProperty(CARD_JSON_START, eventModel.getStart());
            workItem.addProperty(CARD_JSON_END, eventModel.getEnd());
            workItem.addProperty(CARD_JSON_START_DAY, eventModel.getStartDay());
            workItem.addProperty(CARD_JSON_END_DAY, eventModel.getEndDay());
            workItem.addProperty(CARD_JSON_IS_CONFLICT, eventModel.isIsConflict());
            workItem.addProperty(CARD_JSON_COLOR, eventModel.getColor());
            workItem.addProperty(CARD_JSON_IS_IMPORTANT, eventModel.isImportantType());
            workItem.addProperty(CARD_JSON_CLOUDDATA5, eventModel.getCloudData5());
            workListArray.add(workItem);
        } else if (rowKind == 2 && rowIndex < model.taskEvents.size()) {
            TaskEvent taskEvent = model.taskEvents.get(rowIndex);
            JsonObject workItem = new JsonObject();
            workItem.addProperty(CARD_JSON_WORK_TYPE, CARD_JSON_WORK_TYPE_TODO);
            workItem.addProperty(CARD_JSON_ID, taskEvent.getId());
            workItem.addProperty(CARD_JSON_TIME, taskEvent.getTime());
            workItem.addProperty(CARD_JSON_TITLE1, taskEvent.getTitle());
            workItem.addProperty(CARD_JSON_IS_COMPLETE, taskEvent.isComplete());
            workItem.addProperty(CARD_JSON_IS_IMPORTANT1, taskEvent.isImportant());
            workItem.addProperty(CARD_JSON_COLOR1, taskEvent.getColor());
            workListArray.add(workItem);
        } else {
            CalendarLog.logInfoDetail(TAG, tag);
        }
    }

    /**
     * @param model            Event model
     * @param remoteViews      Remote views
     * @param titleID          Title ID
     * @param titleMultiLineID Title ID that is hidden
     */
    private void setTitleView(EventModel model, RemoteViews remoteViews, int titleID, int titleMultiLineID) {
        // Shows the title in titleID and hides titleMultiLineID, so a row shows one title view.
        // The text color is the event color passed through HSVUtils.changeAgendaTitleColor.
        // Callers that have more than two title variants set the remaining ones themselves before
        // calling.
        String title = model.getTitle();
        int color = model.getColor();
        setTextOrEmpty(remoteViews, titleID, title);
        color = HSVUtils.changeAgendaTitleColor(context, color);
        remoteViews.setTextColor(titleID, color);
        remoteViews.setViewVisibility(titleID, View.VISIBLE);
        remoteViews.setViewVisibility(titleMultiLineID, View.GONE);
    }

    /**
     * @param pregId      Card list ID
     * @param remoteViews remoteView
     * @param model       Event model
     */
    private void setAllDayTime(int pregId, RemoteViews remoteViews, EventModel model) {
        // The all-day label is also stored on the model with setEventTimeStr, so the model carries
        // the same time text that the view shows.
        String eventTimeStr = context.getString(R.string.all_day);
        model.setEventTimeStr(eventTimeStr);
        int color = model.getColor();
        setTextOrEmpty(remoteViews, pregId, eventTimeStr);
    }

    /**
     * Set current event and time zone
     *
     * @param model    Event model
     * @param remoteVW Set display time text
     * @param julian   Julian day
     * @param timeId   Time ID
     */
    private void setTimeRange(EventModel model, RemoteViews remoteVW, int julian, int timeId) {
        // The time text is chosen by where the event's start and end fall relative to the
        // displayed Julian day. A zero-length event, with equal start and end on the same day,
        // shows only its start time, for example 09:00. That branch leaves R.id.time_area as it
        // is, while the other branches make it visible.
        String timeText = AppContext.formatDateRange(context, model.getStart(), model.getStart(),
                DateUtils.FORMAT_SHOW_TIME);
        if (model.getStart() == model.getEnd() && model.getStartDay() == model.getEndDay()) {
            model.setEventTimeStr(timeText);
            int color = model.getColor();
            setTextOrEmpty(remoteVW, timeId, timeText);
        } else {
            String endTime = AppContext.formatDateRange(context, model.getEnd(), model.getEnd(),
                    DateUtils.FORMAT_SHOW_TIME);
            String tz = AppContext.getTimeZone(context, null);
            // Converts the row's Julian day to its start time in the card's time zone. Both day
            // checks below compare against this instant.
            long julianStart = new CalendarTime(tz).setJulianDay(julian);
            boolean isRecurringSameDay = AppContext.isOnSameDay(model.getStart(), julianStart, tz);
            // isRecurringSameDay says whether the start lies on the displayed day. isSameDay is
            // what AppHelper.isMidnightWithin returns from both day checks and the event bounds.
            // Together they choose among four texts.
            boolean isSameDay = AppHelper.isMidnightWithin(isRecurringSameDay, AppContext
                    .isOnSameDay(model.getEnd(), julianStart, tz), model.getStart(),
                    model.getEnd(), tz);
            // Both flags true gives a start-to-end range. Start on the day without isSameDay gives
            // the start-date form. Start off the day with isSameDay gives the end-date form.
            // Neither gives the all-day label.
            if (isRecurringSameDay) {
                if (isSameDay) {
                    timeText = AppContext.formatDateRange(context, model.getStart(), model.getEnd(),
                            DateUtils.FORMAT_SHOW_TIME);
                    boolean is24HourFormat = DateFormat.is24HourFormat(context);
                    // The range is formatted a second time with its ends swapped, replacing the
                    // first result.
                    if (CalendarHelper2.isRtlLanguage() && is24HourFormat) {
                        // For these languages in 24-hour format, the range is shown end to start
                        timeText = AppContext.formatDateRange(context, model.getEnd(), model.getStart(),
                                DateUtils.FORMAT_SHOW_TIME);
                    }
                    if (model.isIsConflict()) {
                        // For conflicting events every space is removed, so a text such as "09:00
                        // - 10:00" becomes "09:00-10:00".
                        timeText = timeText.replace(" ", "");
                    }
                } else {
                    // Start falls on this day but isSameDay is false, so the text is built from
                    // R.string.start_date and the start time text.
                    timeText = androidx.constraintlayout.motion.widget.d_2.b(context,
                            R.string.start_date, androidx.appcompat.graphics.drawable.a_2.h(timeText));
                }
            } else {
                if (isSameDay) {
                    // Start lies on another day, so the text is built from R.string.end_date and
                    // the end time computed above.
                    timeText = androidx.constraintlayout.motion.widget.d_2.b(context,
                            R.string.end_date, androidx.appcompat.graphics.drawable.a_2.h(endTime));
                } else {
                    // Otherwise the event is shown as all day
                    timeText = context.getString(R.string.all_day);
                }
            }
            // The chosen text is stored on the model as well as shown, as in the zero-length
            // branch.
            model.setEventTimeStr(timeText);
            remoteVW.setViewVisibility(R.id.time_area, View.VISIBLE);
            int color = model.getColor();
            setTextOrEmpty(remoteVW, timeId, timeText);
        }
    }

    // Whether the first two saved card items include the event
    public final boolean cardIncludeEvent(long eventId) {
        // Reads the snapshot that saveCardData last wrote. Nothing stored, or an empty string,
        // returns false at once.
        boolean isInclude = false;
        SharedPreferences preferences = context.getSharedPreferences(
                "current_show_work", Context.MODE_PRIVATE);
        String data = preferences.getString("todayCardData", "");
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has(CARD_JSON_WORK_LIST)) {
                JSONArray jsonArray = (JSONArray) jsonObject.get(CARD_JSON_WORK_LIST);
                // JSONArray.isNull returns true for an index past the end, so an array of zero or
                // one entries is handled without an exception. Only entries 0 and 1 are checked,
                // never the third stored row.
                if (!jsonArray.isNull(0)) {
                    JSONObject jobject = (JSONObject) jsonArray.get(0);
                    isInclude = CARD_JSON_WORK_TYPE_EVENT.equals(jobject.optString(CARD_JSON_WORK_TYPE))
                            && jobject.getLong("id") == eventId;
                }
                if (!jsonArray.isNull(1)) {
                    JSONObject jobject = (JSONObject) jsonArray.get(1);
                    // |= keeps a match found at position 0. A missing "id" makes getLong throw,
                    // and the catch below returns whatever was found before it.
                    isInclude |= CARD_JSON_WORK_TYPE_EVENT.equals(jobject.optString(CARD_JSON_WORK_TYPE))
                            && jobject.getLong("id") == eventId;
                }
            }
        } catch (JSONException e) {
            CalendarLog.logErrorDetail(TAG, "cardIncludeAlertEvent JSONException");
        }
        androidx.appcompat.view.menu.a_2.j("isInclude: ", TAG, isInclude);
        return isInclude;
    }


    public final Intent createEventIntent(EventModel eventModel, long beginTimeParam, boolean showSmall) {
        // The event's own start and end are used, and the caller's beginTimeParam does not enter
        // the result. The meeting flag passed on is always false.
        long beginTime = eventModel.getStart();
        long endTime = eventModel.getEnd();
        // All-day times, which the card models hold at local midnight, go into the intent at
        // midnight UTC of the same date, as the details screen takes them. Timed events pass
        // through as stored.
        if (eventModel.isIsAllDay()) {
            // One CalendarTime serves both conversions, each made in the card's current time zone.
            CalendarTime rebase = new CalendarTime();
            String tz = AppContext.getTimeZone(context, null);
            beginTime = AppContext.convertAllDayTime(rebase, beginTime, tz);
            endTime = AppContext.convertAllDayTime(rebase, endTime, tz);
        }
        // showSmall goes to createIntent unchanged and decides whether the card type extra is the
        // presenter's type or 3.
        return createIntent(context, eventModel.getId(), beginTime, endTime,
                eventModel.isIsAllDay(), eventModel.isBirthday(), eventModel.getContactId(),
                false, showSmall);
    }

    /**
     * The first check after a clear or a fresh install compares "" against a non-empty JSON string
     * and returns true. Each call rebuilds the JSON, which also repeats the provider query in
     * buildCardJson.
     */
    public final boolean isCardChanged(Context context, DefaultWidgetData widgetData) {
        SharedPreferences preferences = context.getSharedPreferences("current_show_work", Context.MODE_PRIVATE);
        String oldCardData = preferences.getString("todayCardData", "");
        // The snapshot is built with the instance's context, while the preferences are read with
        // the context passed in. Both name the same preferences file.
        String newCardData = buildCardJson(widgetData);
        return !TextUtils.equals(oldCardData, newCardData);
    }

    /**
     * Call this after the card is drawn so later isCardChanged and cardIncludeEvent calls see the
     * state now shown. Null widget data stores "", which makes cardIncludeEvent false until the
     * next save.
     */
    public final void saveCardData(Context context, DefaultWidgetData widgetData) {
        SharedPreferences preferences = context.getSharedPreferences("current_show_work", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        if (widgetData == null) {
            edit.putString("todayCardData", "");
        } else {
            String data = buildCardJson(widgetData);
            edit.putString("todayCardData", data);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call in the same process sees the new string.
        edit.apply();
    }

    /**
     * Accounts recognized by EduCalendarUtils.isEduCalendarByName get their own tip text in this
     * view, whatever the conflict flag. For all others the view is shown only when the event is
     * marked conflicting.
     */
    public final void setConflictVisibility(int id, RemoteViews rv, EventModel model) {
        Log.i(TAG, " isIsConflict " + model.isIsConflict());
        if (EduCalendarUtils.isEduCalendarByName(model.getAccountName())) {
            EduCalendarUtils.setEduCalendarTipText(context, id, model, rv);
        } else {
            if (model.isIsConflict()) {
                rv.setViewVisibility(id, View.VISIBLE);
            } else {
                rv.setViewVisibility(id, View.GONE);
            }
        }
    }

    /**
     * Returns the adjusted color so callers can apply the same shade to sibling views, as
     * bindEventLine does for both location views.
     */
    public final int setLocationColor(RemoteViews rv, int id, int color) {
        color = HSVUtils.changeAgendaLocationColor(context, color);
        rv.setTextColor(id, color);
        return color;
    }

    /**
     * Fills row lineNum (0, 1 or 2) of the multi-row layout and returns the click target for that
     * row. Any other lineNum is logged and null is returned. The row views and the click target id
     * differ per row, and the click type is always 3. showAll is passed on as createEventIntent's
     * showSmall.
     */
    public final ClickPendingIntent bindEventLine(RemoteViews rv, EventModel model, int julianDay,
                                                  int lineNum, int sumLine, boolean showAll, boolean more) {
        ClickPendingIntent ret = null;
        Intent intent;
        if (lineNum == 0) {
            rv.setViewVisibility(R.id.today_card_widget_item, View.VISIBLE);
            // The first row's title view depends on the layout. sumLine 1 uses line_title_three,
            // sumLine 2 without "more" uses line_title_two, and anything else uses line_title. For
            // example sumLine 3 uses line_title.
            if (sumLine == 1) {
                setTitleView(model, rv, R.id.line_title_three, R.id.line_title_second);
            } else {
                if (sumLine == 2 && !more) {
                    rv.setViewVisibility(R.id.line_title_two, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_title, View.GONE);
                    setTitleView(model, rv, R.id.line_title_two, R.id.line_title_second);
                } else {
                    rv.setViewVisibility(R.id.line_title_two, View.GONE);
                    rv.setViewVisibility(R.id.line_title, View.VISIBLE);
                    setTitleView(model, rv, R.id.line_title, R.id.line_title_second);
                }
            }

            // An event with no location shows the no_where string. Only the first row has location
            // views, and its small variant gets the same text but is hidden.
            String locationText = model.getLocation();
            if (TextUtils.isEmpty(locationText)) {
                locationText = context.getString(R.string.no_where);
            }
            rv.setTextViewText(R.id.line_location_area, locationText);
            rv.setTextViewText(R.id.line_location_area_small_2_2, locationText);
            rv.setViewVisibility(R.id.line_location_area_small_2_2, View.GONE);
            rv.setViewVisibility(R.id.line_location_area, View.VISIBLE);

            setConflictVisibility(R.id.line_agenda_conflict_text, rv, model);
            setMeetingButton(R.id.line_agenda_meeting_btn, rv, model);

            // The account strip tint and the row background both come from the event color through
            // HSVUtils, so each row follows its calendar's color.
            rv.setInt(R.id.event_item_accout_color, "setColorFilter",
                    HSVUtils.changeAgendaLineColor(context, model.getColor()));
            rv.setInt(androidx.fragment.R.id.line1, "setBackgroundResource",
                    HSVUtils.changeAgendaBgDrawable(context, model.getColor()));

            // The time text must be set before setLocationColor below recolors the time view.
            if (model.isIsAllDay()) {
                setAllDayTime(R.id.line_time_area, rv, model);
            } else {
                setTimeRange(model, rv, julianDay, R.id.line_time_area);
            }
            int color = model.getColor();
            // The adjusted location color is reused for both location views of the first row.
            color = setLocationColor(rv, R.id.line_time_area, color);
            rv.setTextColor(R.id.line_location_area, color);
            rv.setTextColor(R.id.line_location_area_small_2_2, color);
            // In tong-tou mode the importance icon goes to its _tongtou view and the normal one is
            // hidden, and the reverse otherwise, so at most one icon shows.
            if (HnUtils.isTongTouMode(context)) {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance_tongtou,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
            } else {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance_tongtou, View.GONE);
            }
            intent = createEventIntent(model, -1, showAll);
            ret = new ClickPendingIntent(androidx.fragment.R.id.line1, 3, intent);
        } else if (lineNum == 1) {
            int lineTitle;
            // The second row picks line_title2_two only for a two-row layout without "more".
            // Otherwise it uses line_title2, and the chosen id goes to setTitleView.
            if (sumLine == 2 && !more) {
                rv.setViewVisibility(R.id.line_title2_two, View.VISIBLE);
                rv.setViewVisibility(R.id.line_title2, View.GONE);
                lineTitle = R.id.line_title2_two;
            } else {
                rv.setViewVisibility(R.id.line_title2_two, View.GONE);
                rv.setViewVisibility(R.id.line_title2, View.VISIBLE);
                lineTitle = R.id.line_title2;
            }
            rv.setViewVisibility(R.id.today_card_widget_item2, View.VISIBLE);

            rv.setInt(R.id.event_item_accout_color2, "setColorFilter",
                    HSVUtils.changeAgendaLineColor(context, model.getColor()));
            rv.setInt(R.id.line2, "setBackgroundResource",
                    HSVUtils.changeAgendaBgDrawable(context, model.getColor()));

            setTitleView(model, rv, lineTitle, R.id.line_title2_second);
            setConflictVisibility(R.id.line_agenda_conflict_text2, rv, model);
            setMeetingButton(R.id.line_agenda_meeting_btn2, rv, model);

            if (model.isIsAllDay()) {
                setAllDayTime(R.id.line_time_area2, rv, model);
            } else {
                setTimeRange(model, rv, julianDay, R.id.line_time_area2);
            }
            int color = model.getColor();
            setLocationColor(rv, R.id.line_time_area2, color);

            if (HnUtils.isTongTouMode(context)) {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance2_tongtou,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance2, View.GONE);
            } else {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance2,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance2_tongtou, View.GONE);
            }

            intent = createEventIntent(model, -1, showAll);
            ret = new ClickPendingIntent(R.id.line2, 3, intent);
        } else if (lineNum == 2) {
            // The third row has one title layout, and line_title3_third is hidden by setTitleView.
            rv.setViewVisibility(R.id.today_card_widget_item3, View.VISIBLE);

            rv.setInt(R.id.event_item_accout_color3, "setColorFilter",
                    HSVUtils.changeAgendaLineColor(context, model.getColor()));
            rv.setInt(androidx.fragment.R.id.line3, "setBackgroundResource",
                    HSVUtils.changeAgendaBgDrawable(context, model.getColor()));

            setTitleView(model, rv, R.id.line_title3, R.id.line_title3_third);
            setConflictVisibility(R.id.line_agenda_conflict_text3, rv, model);
            setMeetingButton(R.id.line_agenda_meeting_btn3, rv, model);

            if (model.isIsAllDay()) {
                setAllDayTime(R.id.line_time_area3, rv, model);
            } else {
                setTimeRange(model, rv, julianDay, R.id.line_time_area3);
            }
            int color = model.getColor();
            setLocationColor(rv, R.id.line_time_area3, color);
            if (HnUtils.isTongTouMode(context)) {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance3_tongtou,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance3, View.GONE);
            } else {
                ImportantType.setViewVisible(rv, R.id.img_widget_importance3,
                        model.isImportantType());
                rv.setViewVisibility(R.id.img_widget_importance3_tongtou, View.GONE);
            }
            intent = createEventIntent(model, -1, showAll);
            ret = new ClickPendingIntent(androidx.fragment.R.id.line3, 3, intent);
        } else {
            CalendarLog.logError(TAG, "unkwon line num");
        }
        return ret;
    }

    public final void bindEvent(RemoteViews rv, ArrayList<EventModel> eventModels, RowItem eventItem, int lineNum, int sumLine, boolean more) {
        // The row's index must be inside the list, since get would throw otherwise. A null entry
        // binds nothing and registers no click.
        EventModel model = eventModels.get(eventItem.index);
        if (model == null) {
            return;
        }

        // showAll is always true here, so the detail intent carries the presenter's card type.
        ClickPendingIntent cpi = bindEventLine(rv, model, eventItem.julianDay, lineNum, sumLine, true, more);
        if (cpi != null) {
            TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
            presenter.addClickIntent(cpi);
        }
    }

    public final boolean setMeetingButton(int meet, RemoteViews rv, EventModel model) {
        // Meeting data is parsed from the description, title, meeting link and id.
        // shouldShowMeeting decides whether a meeting button appears. The Event below carries only
        // the custom app package and URI, for the game center check.
        MeetingData customMeeting = AppContext.parseMeetingData(model.getDescription(), model.getTitle(),
                model.getMeetingLink(), model.getId());
        Event event = new Event();
        event.setCustomAppPackage(model.getCustomAppPackage());
        event.setCustomAppUri(model.getCustomAppUri());
        if (MeetingUtils.shouldShowMeeting(context, customMeeting, model.getStart(), model.getEnd(),
                model.getAccountName(), model.getAccountType())) {
            // Two views get the same drawable and the same click intent: the row's own meeting
            // button and line_agenda_meeting_btn1.
            rv.setViewVisibility(meet, View.VISIBLE);
            rv.setViewVisibility(R.id.line_agenda_meeting_btn1, View.VISIBLE);

            int meetingur = HSVUtils.changeAgendaMeetingButton1Drawable(context, model.getColor());
            rv.setImageViewResource(meet, meetingur);
            rv.setImageViewResource(R.id.line_agenda_meeting_btn1, meetingur);

            // An empty link leaves the URI null, so the intent is ACTION_VIEW with no data.
            String linkDecrypt = customMeeting.getLink();
            Uri uri = null;
            if (!TextUtils.isEmpty(linkDecrypt)) {
                uri = Uri.parse(linkDecrypt);
            }
            // NEW_TASK is needed because the card starts the activity from outside any activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Links with this scheme are pinned to one fixed package, and meeting links recognized
            // by ObreVoUtils go to the package that class returns for them.
            if (linkDecrypt.startsWith("dingtalk:")) {
                intent.setPackage("com.alibaba.android.rimet");
            } else if (ObreVoUtils.isMeetingUrl(linkDecrypt)) {
                // Open ObreVo meeting links in the ObreVo app
                intent.setPackage(ObreVoUtils.getObreVoPackage(linkDecrypt));
            } else if (AppContext.isMiguVideoUrl(linkDecrypt)) {
                // For links matched by the third check, the intent is pinned to the listed package
                // when it is installed. Otherwise it is replaced with an event-detail intent with
                // the meeting flag set, so a tap still opens something.
                boolean isMiguInstalled = CalendarHelper2.isPackageInstalled(AppContext.getAppContext(), "com.cmcc.cmvideo");
                if (isMiguInstalled) {
                    intent.setPackage("com.cmcc.cmvideo");
                } else {
                    intent = createIntent(context, model.getId(),
                            model.getStart(), model.getEnd(),
                            model.isIsAllDay(), model.isBirthday(),
                            model.getContactId(), true, true);
                }
            }

            // Other links keep no package, so the system picks a handler for the URI. Both buttons
            // register the same intent with click type 3.
            ClickPendingIntent clickPendingIntent =
                    new ClickPendingIntent(meet, 3, intent);
            TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
            presenter.addClickIntent(clickPendingIntent);
            ClickPendingIntent cpigone =
                    new ClickPendingIntent(R.id.line_agenda_meeting_btn1,
                            3, intent);
            presenter = TodayCardPresenter.getInstance(context);
            presenter.addClickIntent(cpigone);
            return true;
        } else {
            // With no meeting to show, the button can instead open the game center for the event's
            // custom app data. It then uses the second drawable, and line_agenda_meeting_btn1 is
            // left untouched.
            if (GameCenterUtils.shouldShowGameCenterButton(TAG, event)) {
                Intent intent = GameCenterUtils.getGameInfoJumpingIntent(event, TAG, context);
                ClickPendingIntent clickPendingIntent =
                        new ClickPendingIntent(meet, 3, intent);
                rv.setViewVisibility(meet, View.VISIBLE);
                rv.setImageViewResource(
                        meet, HSVUtils.changeAgendaMeetingButton2Drawable(context, model.getColor()));
                TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
                presenter.addClickIntent(clickPendingIntent);
                return true;
            } else {
                // Neither case applies, so the button is hidden and false tells bindAgendaEvent to
                // use the smaller bottom padding.
                rv.setViewVisibility(meet, View.GONE);
                return false;
            }
        }
    }

    public final void bindAgendaEvent(RemoteViews rv, ArrayList<EventModel> eventModels, RowItem eventItem) {
        // Binds one event into the single-row agenda layout, with the same index rules and null
        // handling as bindEvent.
        EventModel model = eventModels.get(eventItem.index);
        if (model == null) {
            return;
        }
        // The location line is hidden for accounts recognized by EduCalendarUtils and for events
        // with template 2. Every other event shows its location, or no_where, in the location
        // color.
        if (EduCalendarUtils.isEduCalendarByName(model.getAccountName())) {
            rv.setViewVisibility(R.id.line_where, View.GONE);
        } else {
            // Events with template 2 do not show the location
            if (model.getEventTemplate() == 2) {
                rv.setViewVisibility(R.id.line_where, View.GONE);
            } else {
                String noWhere = context.getString(R.string.no_where);
                String location = noWhere;
                if (!TextUtils.isEmpty(model.getLocation())) {
                    location = model.getLocation();
                }
                int color = model.getColor();
                setTextOrEmpty(rv, R.id.line_where, location);
                setLocationColor(rv, R.id.line_where, model.getColor());
            }
        }
        setTitleView(model, rv, R.id.line_title, R.id.line_title_second);
        if (model.isIsAllDay()) {
            setAllDayTime(R.id.line_time_area, rv, model);
        } else {
            setTimeRange(model, rv, eventItem.julianDay, R.id.line_time_area);
        }

        // The meeting button must be bound before the padding, because its result chooses the
        // bottom inset.
        boolean exsitMeeting = setMeetingButton(R.id.line_agenda_meeting_btn, rv, model);
        int marginTop = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
        int marginBottom = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);
        // Left, top and right always get marginTop. The bottom gets marginBottom only when a
        // meeting or game button is shown, and marginTop otherwise.
        rv.setViewPadding(R.id.desktop_card_today_layout_small, marginTop, marginTop, marginTop, exsitMeeting ? marginBottom : marginTop);
        setConflictVisibility(R.id.line_agenda_conflict_text, rv, model);

        if (HnUtils.isTongTouMode(context)) {
            ImportantType.setViewVisible(rv, R.id.img_widget_importance_tongtou,
                    model.isImportantType());
            rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
        } else {
            ImportantType.setViewVisible(rv, R.id.img_widget_importance,
                    model.isImportantType());
            rv.setViewVisibility(R.id.img_widget_importance_tongtou, View.GONE);
        }
        // The whole agenda content area opens the event detail, with the presenter's card type
        // because showSmall is true.
        Intent intent = createEventIntent(model, -1, true);
        ClickPendingIntent clickPendingIntent =
                new ClickPendingIntent(R.id.line_agenda_content, 3, intent);
        TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
        presenter.addClickIntent(clickPendingIntent);
    }

    /**
     * A version of bindAgendaEvent for the car layout. It has no meeting button and no location
     * color, and it takes the title color from the layout.
     */
    public final void bindCarEvent(RemoteViews rv, ArrayList<EventModel> eventItems, RowItem eventItem) {
        EventModel model = eventItems.get(eventItem.index);
        if (model == null) {
            return;
        }
        if (EduCalendarUtils.isEduCalendarByName(model.getAccountName())) {
            rv.setViewVisibility(R.id.line_where, View.GONE);
        } else {
            if (model.getEventTemplate() == 2) {
                rv.setViewVisibility(R.id.line_where, View.GONE);
            } else {
                String noWhere = context.getString(R.string.no_where);
                String where = noWhere;
                if (!TextUtils.isEmpty(model.getLocation())) {
                    where = model.getLocation();
                }
                int color = model.getColor();
                setTextOrEmpty(rv, R.id.line_where, where);
            }
        }
        String title = model.getTitle();
        int color = model.getColor();
        // The title is written directly instead of through setTitleView, so no HSVUtils title
        // color is applied here.
        setTextOrEmpty(rv, R.id.line_title, title);
        rv.setViewVisibility(R.id.line_title, View.VISIBLE);
        rv.setViewVisibility(R.id.line_title_second, View.GONE);

        if (model.isIsAllDay()) {
            setAllDayTime(R.id.line_time_area, rv, model);
        } else {
            setTimeRange(model, rv, eventItem.julianDay, R.id.line_time_area);
        }
        setConflictVisibility(R.id.line_agenda_conflict_text, rv, model);
        ImportantType.setViewVisible(rv, R.id.img_widget_importance, model.isImportantType());
        Intent intent = createEventIntent(model, -1, true);
        // The intent keeps createEventIntent's data and extras, and only its target class changes
        // to the car detail screen.
        intent.setClass(context, EventInfoForCarActivity.class);
        ClickPendingIntent clickPendingIntent = new ClickPendingIntent(R.id.line_agenda_content_for_car,
                3, intent);
        TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
        presenter.addClickIntent(clickPendingIntent);
    }

    public final void bindTaskAgenda(RemoteViews rv, ArrayList<TaskEvent> taskEvents, TodayCardRowModel.RowItem taskItem) {
        // Binds one task into the single-row agenda layout. A null list entry binds nothing.
        TaskEvent taskEvent = taskEvents.get(taskItem.index);
        if (taskEvent == null) {
            return;
        }
        // Tasks never show conflict text, so all four conflict views are hidden in case they were
        // left visible from an earlier event bind.
        rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text_alert, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text_alert_smallView, View.GONE);
        String timeText;
        // All-day tasks show the all-day label. Timed tasks show their single time, formatted from
        // a range that starts and ends at that time.
        if (taskEvent.isAllDay()) {
            timeText = context.getString(R.string.all_day);
        } else {
            timeText = AppContext.formatDateRange(context, taskEvent.getTime(), taskEvent.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
        }
        int color = taskEvent.getColor();
        setTextOrEmpty(rv, R.id.line_time_area, timeText);
        // The location line shows an "important" or "ordinary" label in place of a place, always
        // visible, and is then recolored from the task color.
        if (taskEvent.isImportant()) {
            rv.setViewVisibility(R.id.img_widget_importance, View.VISIBLE);
            rv.setViewVisibility(R.id.line_where, View.VISIBLE);
            String location = context.getString(R.string.important);
            color = taskEvent.getColor();
            setTextOrEmpty(rv, R.id.line_where, location);
        } else {
            rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
            rv.setViewVisibility(R.id.line_where, View.VISIBLE);
            String location = context.getString(R.string.ordinary);
            color = taskEvent.getColor();
            setTextOrEmpty(rv, R.id.line_where, location);
        }
        color = taskEvent.getColor();
        color = setLocationColor(rv, R.id.line_where, color);
        String title = taskEvent.getTitle();
        rv.setViewVisibility(R.id.line_title, View.VISIBLE);
        // The title goes in as given, without the prefix handling that setTextOrEmpty applies.
        rv.setTextViewText(R.id.line_title, title);
        // The click opens the task detail screen through TaskDetailActivity's intent, registered
        // with click type 3.
        Intent intent = TaskDetailActivity.createEventIntent(taskEvent);
        ClickPendingIntent clickPendingIntent = new ClickPendingIntent(R.id.line_agenda_content,
                3, intent);
        TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
        presenter.addClickIntent(clickPendingIntent);
    }

    public final void bindTaskCar(RemoteViews rv, ArrayList<TaskEvent> taskEvents, TodayCardRowModel.RowItem taskItem) {
        // The car version of bindTaskAgenda. It shows no importance label text, only the icon, and
        // opens the car task screen.
        TaskEvent taskEvent = taskEvents.get(taskItem.index);
        if (taskEvent == null) {
            return;
        }

        String timeText;
        if (taskEvent.isAllDay()) {
            timeText = context.getString(R.string.all_day);
        } else {
            timeText = AppContext.formatDateRange(context, taskEvent.getTime(), taskEvent.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
        }
        rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text_alert, View.GONE);
        rv.setViewVisibility(R.id.line_conflict_text_alert_smallView, View.GONE);
        int color = taskEvent.getColor();
        setTextOrEmpty(rv, R.id.line_time_area, timeText);
        if (taskEvent.isImportant()) {
            rv.setViewVisibility(R.id.img_widget_importance, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
        }
        String title = taskEvent.getTitle();
        rv.setViewVisibility(R.id.line_title, View.VISIBLE);
        rv.setTextViewText(R.id.line_title, title);
        Intent intent = TaskInfoActivityForCar.buildInfoIntent(context, taskEvent);
        ClickPendingIntent clickPendingIntent = new ClickPendingIntent(R.id.line_agenda_content_for_car,
                3, intent);
        TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
        presenter.addClickIntent(clickPendingIntent);
    }

    /**
     * Set a fixed account color
     *
     * @param remoteView Remote views
     * @param colorId    Color id
     */
    public final void setAccountColor(RemoteViews remoteView, int colorId) {
        // Without a context the method only logs and leaves the filter as it was. Tong-tou mode is
        // checked first, so it wins over the zhi-zhen theme.
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "mContext is null");
            return;
        }
        int accountColor = 0;
        if (HnUtils.isTongTouMode(context)) {
            accountColor = context.getColor(
                    R.color.yoyo_card_account_color_3_tongtou);
        } else if (HnUtils.isZhiZhenTheme()) {
            accountColor = context.getColor(
                    R.color.yoyo_card_account_color_3_zhizhen_inner_customtheme);
        } else {
            accountColor = context.getColor(
                    R.color.yoyo_card_account_color_3_inner_customtheme);
        }

        remoteView.setInt(colorId, "setColorFilter", accountColor);
    }

    /**
     * Set a fixed content background
     *
     * @param remoteView Remote views
     * @param layoutId   Layout id
     */
    public final void setLineBackground(RemoteViews remoteView, int layoutId) {
        // The same theme order as setAccountColor chooses one of three fixed backgrounds. Task
        // rows use these in place of the event-color backgrounds.
        if (HnUtils.isTongTouMode(context)) {
            remoteView.setInt(layoutId, "setBackgroundResource",
                    R.drawable.card_event_item_bg_3_tongtou);
        } else if (HnUtils.isZhiZhenTheme()) {
            remoteView.setInt(layoutId, "setBackgroundResource",
                    R.drawable.card_event_item_bg_3_inner_customtheme);
        } else {
            remoteView.setInt(layoutId, "setBackgroundResource",
                    R.drawable.card_event_item_bg_3);
        }
    }

    /**
     * @param rv        remoteView
     * @param taskEvent Task event
     * @param lineNum   Line number
     * @param sumLine   Total line count
     * @return Click intent of the line
     */
    public final ClickPendingIntent bindTaskLine(RemoteViews rv, TaskEvent taskEvent, int lineNum, int sumLine) {
        // Rows 0 and 1 have their own views, and every other lineNum falls into the third row's
        // views and click target. The importance and title steps log an error for values past 2,
        // so such a row gets time, colors and a click but no title. The result is never null.
        ClickPendingIntent ret;
        if (lineNum == 0) {
            rv.setViewVisibility(R.id.today_card_widget_item, View.VISIBLE);
            rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
            rv.setViewVisibility(R.id.yoyo_item_icon_todo, View.VISIBLE);
            // Only the first row has the small location view, and it is hidden here before its
            // text is set below.
            rv.setViewVisibility(R.id.line_location_area_small_2_2, View.GONE);
        } else if (lineNum == 1) {
            rv.setViewVisibility(R.id.today_card_widget_item2, View.VISIBLE);
            rv.setViewVisibility(R.id.line_agenda_conflict_text2, View.GONE);
            rv.setViewVisibility(R.id.yoyo_item_icon_todo2, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.today_card_widget_item3, View.VISIBLE);
            rv.setViewVisibility(R.id.line_agenda_conflict_text3, View.GONE);
            rv.setViewVisibility(R.id.yoyo_item_icon_todo3, View.VISIBLE);
        }
        String timeText;
        if (taskEvent.isAllDay()) {
            timeText = context.getString(R.string.all_day);
        } else {
            timeText = AppContext.formatDateRange(context, taskEvent.getTime(), taskEvent.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
        }
        Intent intent;
        if (lineNum == 0) {
            // Task rows use the fixed account color and background from setAccountColor and
            // setLineBackground, while the title and time colors still come from the task color.
            int color = taskEvent.getColor();
            setTextOrEmpty(rv, R.id.line_time_area, timeText);
            setAccountColor(rv, R.id.event_item_accout_color);
            setLineBackground(rv, androidx.fragment.R.id.line1);
            // The small location view gets the important or ordinary label even though it stays
            // hidden.
            if (context != null) {
                rv.setTextViewText(R.id.line_location_area_small_2_2,
                        context.getString(taskEvent.isImportant() ? R.string.important :
                                R.string.ordinary));
            }
            // The view recolored here matches the one the title is written to below for an
            // unfinished task when sumLine is 1.
            int viewid = R.id.line_title;
            if (sumLine == 1) {
                viewid = R.id.line_title_three;
            }
            rv.setTextColor(viewid, HSVUtils.changeAgendaTitleColor(context, taskEvent.getColor()));
            setLocationColor(rv, R.id.line_time_area, taskEvent.getColor());
            intent = TaskDetailActivity.createEventIntent(taskEvent);
            ret = new ClickPendingIntent(androidx.fragment.R.id.line1, 3, intent);
        } else if (lineNum == 1) {
            int color = taskEvent.getColor();
            setTextOrEmpty(rv, R.id.line_time_area2, timeText);
            setAccountColor(rv, R.id.event_item_accout_color2);
            setLineBackground(rv, R.id.line2);
            rv.setTextColor(R.id.line_title2, HSVUtils.changeAgendaTitleColor(context, taskEvent.getColor()));
            setLocationColor(rv, R.id.line_time_area2, taskEvent.getColor());
            intent = TaskDetailActivity.createEventIntent(taskEvent);
            ret = new ClickPendingIntent(R.id.line2, 3, intent);
        } else {
            int color = taskEvent.getColor();
            setTextOrEmpty(rv, R.id.line_time_area3, timeText);
            setAccountColor(rv, R.id.event_item_accout_color3);
            setLineBackground(rv, androidx.fragment.R.id.line3);
            rv.setTextColor(R.id.line_title3, HSVUtils.changeAgendaTitleColor(context, taskEvent.getColor()));
            setLocationColor(rv, R.id.line_time_area3, taskEvent.getColor());
            intent = TaskDetailActivity.createEventIntent(taskEvent);
            ret = new ClickPendingIntent(androidx.fragment.R.id.line3, 3, intent);
        }
        String curTitle = taskEvent.getTitle();
        // The importance icon follows the same tong-tou rule as event rows. A task that is not
        // important hides both icon views of its row.
        if (taskEvent.isImportant()) {
            if (lineNum == 0) {
                if (HnUtils.isTongTouMode(context)) {
                    rv.setViewVisibility(R.id.img_widget_importance_tongtou,
                            View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.img_widget_importance, View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance_tongtou,
                            View.GONE);
                }
            } else if (lineNum == 1) {
                if (HnUtils.isTongTouMode(context)) {
                    rv.setViewVisibility(R.id.img_widget_importance2_tongtou,
                            View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance2, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.img_widget_importance2, View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance2_tongtou,
                            View.GONE);
                }
            } else if (lineNum == 2) {
                if (HnUtils.isTongTouMode(context)) {
                    rv.setViewVisibility(R.id.img_widget_importance3_tongtou,
                            View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance3, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.img_widget_importance3, View.VISIBLE);
                    rv.setViewVisibility(R.id.img_widget_importance3_tongtou,
                            View.GONE);
                }
            } else {
                CalendarLog.logErrorDetail(TAG, "lineNum is error");
            }
        } else {
            if (lineNum == 0) {
                rv.setViewVisibility(R.id.img_widget_importance, View.GONE);
                rv.setViewVisibility(R.id.img_widget_importance_tongtou,
                        View.GONE);
            } else if (lineNum == 1) {
                rv.setViewVisibility(R.id.img_widget_importance2, View.GONE);
                rv.setViewVisibility(R.id.img_widget_importance2_tongtou,
                        View.GONE);
            } else if (lineNum == 2) {
                rv.setViewVisibility(R.id.img_widget_importance3, View.GONE);
                rv.setViewVisibility(R.id.img_widget_importance3_tongtou,
                        View.GONE);
            } else {
                CalendarLog.logErrorDetail(TAG, "lineNum is error");
            }
        }
        // Completed tasks move the title to an alternate view and strike it through. For example a
        // title of 8 characters gets a span from 0 to 8 covering all of it, and the normal title
        // view is hidden.
        if (taskEvent.isComplete()) {
            if (lineNum == 0) {
                rv.setViewVisibility(R.id.line_title, View.GONE);
                // A single-row layout shows the struck title in line_title_three, and otherwise in
                // line_title_second. The text goes to the same view that was just made visible.
                if (sumLine == 1) {
                    rv.setViewVisibility(R.id.line_title_three, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_title_second, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.line_title_second, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_title_three, View.GONE);
                }
                SpannableString spannableString = new SpannableString(curTitle);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, curTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int viewid = R.id.line_title_second;
                if (sumLine == 1) {
                    viewid = R.id.line_title_three;
                }

                rv.setTextViewText(viewid, spannableString);
            } else if (lineNum == 1) {
                rv.setViewVisibility(R.id.line_title2, View.GONE);
                rv.setViewVisibility(R.id.line_title2_second, View.VISIBLE);
                SpannableString spannableString = new SpannableString(curTitle);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, curTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(R.id.line_title2_second, spannableString);
            } else if (lineNum == 2) {
                rv.setViewVisibility(R.id.line_title3, View.GONE);
                rv.setViewVisibility(R.id.line_title3_third, View.VISIBLE);
                SpannableString spannableString = new SpannableString(curTitle);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, curTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(R.id.line_title3_third, spannableString);
            } else {
                CalendarLog.logErrorDetail(TAG, "lineNum is error");
            }
        } else {
            // For an unfinished first-row task the net result is line_title_three alone with
            // sumLine 1, or line_title alone otherwise. The alternate view is always hidden.
            if (lineNum == 0) {
                rv.setViewVisibility(R.id.line_title, View.VISIBLE);
                rv.setViewVisibility(R.id.line_title_second, View.GONE);
                if (sumLine == 1) {
                    rv.setViewVisibility(R.id.line_title_three, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_title, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.line_title, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_title_three, View.GONE);
                }
                int viewid = R.id.line_title;
                if (sumLine == 1) {
                    viewid = R.id.line_title_three;
                }

                rv.setTextViewText(viewid, curTitle);
            } else if (lineNum == 1) {
                rv.setViewVisibility(R.id.line_title2, View.VISIBLE);
                rv.setViewVisibility(R.id.line_title2_second, View.GONE);
                rv.setTextViewText(R.id.line_title2, curTitle);
            } else if (lineNum == 2) {
                rv.setViewVisibility(R.id.line_title3, View.VISIBLE);
                rv.setViewVisibility(R.id.line_title3_third, View.GONE);
                rv.setTextViewText(R.id.line_title3, curTitle);
            } else {
                CalendarLog.logErrorDetail(TAG, "lineNum is error");
            }
        }
        return ret;
    }

    /**
     * Binding
     *
     * @param rv          RemoteViews
     * @param taskEvents  Task event list
     * @param taskThings  Model model line item
     * @param lineNum     Line Line number
     * @param sumline     Total line count
     */
    public final void bindTask(RemoteViews rv, ArrayList<TaskEvent> taskEvents, RowItem taskThings,
                               int lineNum, int sumline) {
        // The row index must be inside the list. A null entry binds nothing, and otherwise the
        // row's click target is always registered, since bindTaskLine never returns null.
        TaskEvent taskEvent = taskEvents.get(taskThings.index);
        if (taskEvent == null) {
            return;
        }

        ClickPendingIntent intent = bindTaskLine(rv, taskEvent, lineNum, sumline);
        TodayCardPresenter presenter = TodayCardPresenter.getInstance(context);
        presenter.addClickIntent(intent);
    }

    /**
     * Binds an event to the single-line layout
     *
     * @param julianDay   Julian day
     * @param remoteViews remoteView
     * @param model       Event model
     */
    public final void bindEventSmall(int julianDay, RemoteViews remoteViews, EventModel model) {
        // Switches the single-line layout from its smallView variants back to the standard views
        // before filling them.
        remoteViews.setViewVisibility(R.id.line_title, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_title_smallView, View.GONE);
        remoteViews.setViewVisibility(R.id.line_time_area, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_time_area_small, View.GONE);
        remoteViews.setViewVisibility(R.id.line_time_container, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_time_container_smallView, View.GONE);
        remoteViews.setViewVisibility(R.id.line_conflict_text, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_conflict_text_smallView, View.GONE);
        remoteViews.setViewVisibility(R.id.line_where, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_where, View.GONE);
        // The conflict text follows the same rules as the other event rows, including the special
        // tip for accounts recognized by EduCalendarUtils.
        setConflictVisibility(R.id.line_conflict_text, remoteViews, model);
        String noWhere = context.getString(R.string.no_where);
        String where = noWhere;
        if (!TextUtils.isEmpty(model.getLocation())) {
            where = model.getLocation();
        }
        int color = model.getColor();
        setTextOrEmpty(remoteViews, R.id.line_where, where);

        // All-day events show the all-day label. Timed events go through setTimeRange with the
        // given Julian day, which also stores the text on the model.
        if (model.isIsAllDay()) {
            setAllDayTime(R.id.line_time_area, remoteViews, model);
        } else {
            setTimeRange(model, remoteViews, julianDay, R.id.line_time_area);
        }

        String title = model.getTitle();
        color = model.getColor();
        setTextOrEmpty(remoteViews, R.id.line_title, title);
        remoteViews.setViewVisibility(R.id.line_title, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.line_title_second, View.GONE);

        // No click intent is registered here, unlike the other event bind methods.
        ImportantType.setViewVisible(remoteViews, R.id.img_widget_importance, model.isImportantType());
    }

    public final void bindTaskSmall(RemoteViews rv, TaskEvent taskEvent) {
        // Fills the single-line layout with a task. The time text uses the same rules as the other
        // task rows.
        String timeText;
        if (taskEvent.isAllDay()) {
            timeText = context.getString(R.string.all_day);
        } else {
            timeText = AppContext.formatDateRange(context, taskEvent.getTime(), taskEvent.getTime(),
                    DateUtils.FORMAT_SHOW_TIME);
        }
        rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        rv.setViewVisibility(R.id.line_where, View.GONE);
        rv.setViewVisibility(R.id.line_title, View.VISIBLE);
        rv.setViewVisibility(R.id.line_title_smallView, View.GONE);
        rv.setViewVisibility(R.id.line_time_container, View.VISIBLE);
        rv.setViewVisibility(R.id.line_time_container_smallView, View.GONE);
        rv.setViewVisibility(R.id.line_time_area, View.VISIBLE);
        rv.setViewVisibility(R.id.line_time_area_small, View.GONE);
        rv.setTextViewText(R.id.line_title, taskEvent.getTitle());
        int color = taskEvent.getColor();
        setTextOrEmpty(rv, R.id.line_time_area, timeText);
        // The icon is first made visible, and ImportantType.setViewVisible then sets its final
        // state from the task's importance flag.
        rv.setViewVisibility(R.id.img_widget_importance, View.VISIBLE);
        ImportantType.setViewVisible(rv, R.id.img_widget_importance, taskEvent.isImportant());
    }

    public final void setFourthLineColors(RemoteViews remoteViews) {
        // The fourth row has no event of its own. It uses one fixed color resource, passed through
        // the same HSVUtils transforms as event rows, for its strip, background and title.
        int magic_color_1_translucent = context.getColor(R.color.magic_color_1_translucent);
        remoteViews.setInt(
                R.id.event_item_accout_color4,
                "setColorFilter",
                HSVUtils.changeAgendaLineColor(context, magic_color_1_translucent));
        remoteViews.setInt(
                R.id.today_card_widget_item4,
                "setBackgroundResource",
                HSVUtils.changeAgendaBgDrawable(context, magic_color_1_translucent));
        remoteViews.setTextColor(
                R.id.item4_title,
                HSVUtils.changeAgendaTitleColor(context, magic_color_1_translucent));
    }
}

/*
 * Fills the RemoteViews of the today desktop card with event and task rows for the phone, pad,
 * car, single-item and tomorrow layouts. It also builds the Intents that open an event, a task or
 * a meeting link. Each row setter writes text and visibility into the given RemoteViews and
 * registers its click Intents with the TodayCardPresenter singleton, which reads the card type
 * back when an event Intent is built. The first shown rows are also written as a JSON string to
 * the "current_show_work" preferences under "todayCardData". isContentChange compares against that
 * string and cardIncludeAlertEvent reads ids back from it. The pad methods share two title-id
 * fields that setLanguageType must set before they are read.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RemoteViews;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.Utils.GameCenterUtils.GameCenterUtils;
import com.hihonor.calendar.car.info.EventInfoForCarActivity;
import com.hihonor.calendar.car.info.TaskInfoActivityForCar;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.TodayCardModel;
import com.hihonor.calendar.desktopcard.model.TodayCardRowModel;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.helper.WebUriUtil;
import com.hihonor.calendar.task.detail.TaskDetailActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one Context. Several methods write the chosen time label back into the
 * EventModel through setEventTimeStr, so filling a row also changes the model passed in.
 */
public class TodayCardHelper {
    public static final int COLOR_RECT_TODAY_MORE = 1;
    public static final int COLOR_RECT_TODAY_SINGLE = 0;
    public static final int COLOR_RECT_TOMORROW_ALERT = 2;
    public static final int COLOR_RECT_TOMORROW_WITHOUT_ALERT = 3;
    private static final String DING_TALK_PACKAGE_NAME = "com.alibaba.android.rimet";
    public static final String EVENT_TIME_CONCAT = "-";
    private static String INTENT_EXTRA_KEY_MODE = "mode";
    private static final int SMALLER_TIME_TEXT_SIZE = 13;
    private static final long START_ALL_IN_ONE = -2L;
    private static final String TAG = "TodayCardHelper";
    /**
     * Left- and right-column title view ids for the pad layout. They hold 0 until setLanguageType
     * runs. setPadEventItemView and setPadTodoIconAndTitle call it on every use, so the last call
     * decides which ids are used.
     */
    private int mTileTextViewLeft;
    private int mTileTextViewRight;
    /**
     * Used for resources, preferences and as the key to TodayCardPresenter.getInstance, so every
     * click Intent registered here goes to the presenter tied to this context.
     */
    private final Context mContext;

    /**
     * No work happens at construction. The pad title ids stay unset until a pad method calls
     * setLanguageType.
     */
    public TodayCardHelper(Context context) {
        this.mContext = context;
    }

    /**
     * i is the number of events that did not fit. With 0 the card shows a "no more events" line
     * that opens the My Day view when clicked. With any other count it shows the plural "more"
     * text instead. View visibility 8 and 0 are View.GONE and View.VISIBLE.
     */
    public void setMoreItemView(RemoteViews remoteViews, int i) {
        // Only the zero case registers a click Intent. The two extras tag the launch with a card
        // type and card area, which the receiving screen reads.
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_event_more_views, 8);
            remoteViews.setViewVisibility(R.id.today_event_no_more_views, 0);
            remoteViews.setTextViewText(R.id.today_event_no_more_views, this.mContext.getResources().getString(R.string.today_without_more_event));
            Intent gotoMyDayIntent = CardUtils.getGotoMyDayIntent(this.mContext, true);
            gotoMyDayIntent.putExtra("intent_extra_card_type", 1);
            gotoMyDayIntent.putExtra("intent_extra_card_area", 2);
            // The same view id is reused as the click target, so the whole "no more" text is
            // clickable.
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.today_event_no_more_views, 3, gotoMyDayIntent));
            return;
        }
        remoteViews.setViewVisibility(R.id.today_event_more_views, 0);
        remoteViews.setViewVisibility(R.id.today_event_no_more_views, 8);
        // getQuantityString picks the plural form from i and also formats i into it. For example,
        // i = 3 selects the form for 3 and substitutes 3 for the number.
        remoteViews.setTextViewText(R.id.today_event_more_views, this.mContext.getResources().getQuantityString(R.plurals.today_event_more, i, Integer.valueOf(i)));
    }

    /**
     * Pad twin of setMoreItemView. It uses the _pad view ids and, unlike the phone version, logs
     * and returns when the RemoteViews is null.
     */
    public void setPadMoreItemView(RemoteViews remoteViews, int i) {
        if (remoteViews == null) {
            Log.error(TAG, "Null RemoteViews");
            return;
        }
        // Same split as the phone version. A zero count shows the no-more line and registers the
        // My Day Intent, and a positive count shows the plural count.
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_event_more_views_pad, 8);
            remoteViews.setViewVisibility(R.id.today_event_no_more_views_pad, 0);
            remoteViews.setTextViewText(R.id.today_event_no_more_views_pad, this.mContext.getResources().getString(R.string.today_without_more_event));
            Intent gotoMyDayIntent = CardUtils.getGotoMyDayIntent(this.mContext, true);
            gotoMyDayIntent.putExtra("intent_extra_card_type", 1);
            gotoMyDayIntent.putExtra("intent_extra_card_area", 2);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.today_event_no_more_views_pad, 3, gotoMyDayIntent));
            return;
        }
        remoteViews.setViewVisibility(R.id.today_event_more_views_pad, 0);
        remoteViews.setViewVisibility(R.id.today_event_no_more_views_pad, 8);
        remoteViews.setTextViewText(R.id.today_event_more_views_pad, this.mContext.getResources().getQuantityString(R.plurals.today_event_more, i, Integer.valueOf(i)));
    }

    // Some languages use the shorter pad title views.
    private void setLanguageType() {
        // Only the language code is compared, so every region of a listed language gets the
        // shorter views.
        String language = Locale.getDefault().getLanguage();
        Log.info(TAG, "setLanguageType() - Current language: " + Locale.getDefault().getLanguage());
        // The first match sets both ids and returns. Languages outside the list fall through to
        // the regular pad title ids below.
        for (String str : new String[]{"my", "ja", "ko", "si", "bo"}) {
            if (str.equals(language)) {
                this.mTileTextViewLeft = R.id.line_title_pad_shorter;
                this.mTileTextViewRight = R.id.line_title2_pad_shorter;
                return;
            }
        }
        this.mTileTextViewLeft = R.id.line_title_pad;
        this.mTileTextViewRight = R.id.line_title2_pad;
    }

    /**
     * i picks the column: 0 fills the first set of ids, any other value the second. rowInfo.index
     * indexes into list. A null entry returns before any view is touched.
     */
    public void setEventItemView(RemoteViews remoteViews, List<EventModel> list, TodayCardRowModel.RowItem rowInfo, int i) {
        // rowInfo.index must be inside the list, because List.get throws for an index out of range
        // before the null check runs.
        EventModel eventModel = list.get(rowInfo.index);
        if (eventModel == null) {
            return;
        }
        // Both branches do the same steps in the same order and differ only in view ids. The first
        // branch uses the left column ids and line1 as the click target, and the other uses the
        // right column ids and line2.
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_card_widget_item, 0);
            setEventItemTitle(eventModel, remoteViews, R.id.line_title, R.id.line_title_second);
            remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
            setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text);
            setEventLinkButton(remoteViews, eventModel, R.id.line_agenda_meeting_btn);
            // All-day events get the localized all-day label. Timed events go through
            // updateNotAllDayView, which needs the row's Julian day to decide between a start
            // label, an end label or a range.
            if (eventModel.isIsAllDay()) {
                updateAllDayView(remoteViews, R.id.line_time_area, eventModel);
            } else {
                updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area);
            }
            ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance, eventModel.isImportantType());
            // The click Intent opens the event's detail page through getEventClickIntent with no
            // reference time, so the card type always comes from the presenter.
            addEventClickIntent(R.id.line1, eventModel);
        } else {
            remoteViews.setViewVisibility(R.id.today_card_widget_item2, 0);
            setEventItemTitle(eventModel, remoteViews, R.id.line_title2, R.id.line_title2_second);
            remoteViews.setViewVisibility(R.id.line_agenda_item_color2, 0);
            setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text2);
            setEventLinkButton(remoteViews, eventModel, R.id.line_agenda_meeting_btn2);
            if (eventModel.isIsAllDay()) {
                updateAllDayView(remoteViews, R.id.line_time_area2, eventModel);
            } else {
                updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area2);
            }
            ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance2, eventModel.isImportantType());
            addEventClickIntent(R.id.line2, eventModel);
        }
    }

    /**
     * Pad row filler. It differs from setEventItemView in three ways: it picks title ids by
     * language, shrinks text for conflicting timed events, and shows a location line. Unlike
     * setEventItemView it has no null check on the model.
     */
    public void setPadEventItemView(RemoteViews remoteViews, List<EventModel> list, TodayCardRowModel.RowItem rowInfo, int i) {
        // Must run before the title ids are read below. Otherwise mTileTextViewLeft and
        // mTileTextViewRight may hold 0 or ids chosen for another language.
        setLanguageType();
        EventModel eventModel = list.get(rowInfo.index);
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_card_widget_item_pad, 0);
            setEventItemTitle(eventModel, remoteViews, this.mTileTextViewLeft, R.id.line_title_second_pad);
            remoteViews.setViewVisibility(R.id.line_agenda_item_color_pad, 0);
            setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text_pad);
            setEventLinkButton(remoteViews, eventModel, R.id.line_agenda_meeting_btn_pad);
            if (eventModel.isIsAllDay()) {
                updateAllDayView(remoteViews, R.id.line_time_area_pad, eventModel);
            } else {
                // Conflicting timed events get 13 dp time and location text so the conflict tag
                // fits on the line. Unit 1 is TypedValue.COMPLEX_UNIT_DIP. Non-conflicting events
                // keep the layout's own size, as this call is never reversed here.
                if (eventModel.isIsConflict()) {
                    remoteViews.setTextViewTextSize(R.id.line_time_area_pad, 1, 13.0f);
                    remoteViews.setTextViewTextSize(R.id.line_where_pad, 1, 13.0f);
                }
                updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area_pad);
            }
            ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance_pad, eventModel.isImportantType());
            // The same importance flag drives two views in the pad layout, the icon and a separate
            // importance view.
            ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.line_importance_pad, eventModel.isImportantType());
            // Falls back to the localized "no location" text when the event has an empty or null
            // location, so the where line is never blank.
            String string = this.mContext.getString(R.string.no_where);
            int whereViewId = R.id.line_where_pad;
            if (!TextUtils.isEmpty(eventModel.getLocation())) {
                string = eventModel.getLocation();
            }
            updateTextView(remoteViews, whereViewId, string, eventModel.getColor());
            addEventClickIntent(R.id.line1_pad, eventModel);
            return;
        }
        remoteViews.setViewVisibility(R.id.today_card_widget_item2_pad, 0);
        setEventItemTitle(eventModel, remoteViews, this.mTileTextViewRight, R.id.line_title2_second_pad);
        remoteViews.setViewVisibility(R.id.line_agenda_item_color2_pad, 0);
        setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text2_pad);
        setEventLinkButton(remoteViews, eventModel, R.id.line_agenda_meeting_btn2_pad);
        if (eventModel.isIsAllDay()) {
            updateAllDayView(remoteViews, R.id.line_time_area2_pad, eventModel);
        } else {
            if (eventModel.isIsConflict()) {
                remoteViews.setTextViewTextSize(R.id.line_time_area2_pad, 1, 13.0f);
                remoteViews.setTextViewTextSize(R.id.line_where2_pad, 1, 13.0f);
            }
            updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area2_pad);
        }
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance2_pad, eventModel.isImportantType());
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.line_importance2_pad, eventModel.isImportantType());
        // Same location fallback as the left column, written to the right column's where view.
        String secondLocation = this.mContext.getString(R.string.no_where);
        int secondWhereViewId = R.id.line_where2_pad;
        if (!TextUtils.isEmpty(eventModel.getLocation())) {
            secondLocation = eventModel.getLocation();
        }
        updateTextView(remoteViews, secondWhereViewId, secondLocation, eventModel.getColor());
        addEventClickIntent(R.id.line2_pad, eventModel);
    }

    /**
     * Shows the plain title and hides the second title view, which the task methods fill with
     * struck-through text. This keeps a completed-task title from showing next to an event title
     * in the same slot.
     */
    private void setEventItemTitle(EventModel eventModel, RemoteViews remoteViews, int titleViewId, int secondTitleViewId) {
        updateTextView(remoteViews, titleViewId, eventModel.getTitle(), eventModel.getColor());
        remoteViews.setViewVisibility(titleViewId, 0);
        remoteViews.setViewVisibility(secondTitleViewId, 8);
    }

    /**
     * Variant with no second view to hide. It is used for the alert title, which has no
     * struck-through twin.
     */
    private void setEventItemTitle(EventModel eventModel, RemoteViews remoteViews, int titleViewId) {
        updateTextView(remoteViews, titleViewId, eventModel.getTitle(), eventModel.getColor());
        remoteViews.setViewVisibility(titleViewId, 0);
    }

    /**
     * A null model registers nothing, so the row has no click target. Otherwise the Intent comes
     * from getEventClickIntent with the default reference time.
     */
    private void addEventClickIntent(int i, EventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(i, 3, getEventClickIntent(eventModel)));
    }

    /**
     * Task row filler for the phone layout. The column container is made visible and the conflict
     * tag hidden before the null check. A null task therefore leaves a visible but unfilled slot.
     */
    public void setTodoItemView(RemoteViews remoteViews, List<TaskEvent> list, TodayCardRowModel.RowItem rowInfo, int i) {
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_card_widget_item, 0);
            remoteViews.setViewVisibility(R.id.line_agenda_conflict_text, 8);
        } else {
            remoteViews.setViewVisibility(R.id.today_card_widget_item2, 0);
            remoteViews.setViewVisibility(R.id.line_agenda_conflict_text2, 8);
        }
        TaskEvent taskEvent = list.get(rowInfo.index);
        if (taskEvent == null) {
            return;
        }
        // All-day tasks show the all-day label. Timed tasks pass the same time as start and end,
        // so one moment is formatted rather than a range.
        String formatDateRange = taskEvent.isAllDay() ? this.mContext.getString(R.string.all_day) : Utils.formatDateRange(this.mContext, taskEvent.getTime(), taskEvent.getTime(), 1);
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
            updateTextView(remoteViews, R.id.line_time_area, formatDateRange, taskEvent.getColor());
            // TaskDetailActivity.createEventIntent builds the click Intent from the task. Column 0
            // binds it to line1 and the other column to line2.
            Intent todoClickIntent = TaskDetailActivity.createEventIntent(taskEvent);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line1, 3, todoClickIntent));
        } else {
            remoteViews.setViewVisibility(R.id.line_agenda_item_color2, 0);
            updateTextView(remoteViews, R.id.line_time_area2, formatDateRange, taskEvent.getColor());
            Intent todoClickIntent2 = TaskDetailActivity.createEventIntent(taskEvent);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line2, 3, todoClickIntent2));
        }
        // Title and importance icon are set last. Completed tasks get a struck-through title in
        // the second title view.
        setTodoIconAndTitle(taskEvent, remoteViews, taskEvent.getTitle(), i);
    }

    /**
     * Pad task row filler. It checks for a null task or null views before touching any view and
     * logs the case. Besides the time, it writes an important/ordinary text label into the pad
     * importance view.
     */
    public void setPadTodoItemView(RemoteViews remoteViews, List<TaskEvent> list, TodayCardRowModel.RowItem rowInfo, int i) {
        TaskEvent taskEvent = list.get(rowInfo.index);
        if (taskEvent == null || remoteViews == null) {
            Log.error(TAG, "Null TodoEvent or Null RemoteViews");
            return;
        }
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.today_card_widget_item_pad, 0);
            remoteViews.setViewVisibility(R.id.line_agenda_conflict_text_pad, 8);
        } else {
            remoteViews.setViewVisibility(R.id.today_card_widget_item2_pad, 0);
            remoteViews.setViewVisibility(R.id.line_agenda_conflict_text2_pad, 8);
        }
        String formatDateRange = taskEvent.isAllDay() ? this.mContext.getString(R.string.all_day) : Utils.formatDateRange(this.mContext, taskEvent.getTime(), taskEvent.getTime(), 1);
        if (i == 0) {
            remoteViews.setViewVisibility(R.id.line_agenda_item_color_pad, 0);
            updateTextView(remoteViews, R.id.line_time_area_pad, formatDateRange, taskEvent.getColor());
            // The importance view holds text here: the "important" string for important tasks and
            // the "ordinary" string otherwise. The event path uses the same id through
            // ImportantTypeHelper instead.
            updateTextView(remoteViews, R.id.line_importance_pad, taskEvent.isImportant() ? this.mContext.getString(R.string.important) : this.mContext.getString(R.string.ordinary), taskEvent.getColor());
            remoteViews.setViewVisibility(R.id.line_importance_pad, 0);
            Intent todoClickIntent = TaskDetailActivity.createEventIntent(taskEvent);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line1_pad, 3, todoClickIntent));
        } else {
            remoteViews.setViewVisibility(R.id.line_agenda_item_color2_pad, 0);
            updateTextView(remoteViews, R.id.line_time_area2_pad, formatDateRange, taskEvent.getColor());
            updateTextView(remoteViews, R.id.line_importance2_pad, taskEvent.isImportant() ? this.mContext.getString(R.string.important) : this.mContext.getString(R.string.ordinary), taskEvent.getColor());
            remoteViews.setViewVisibility(R.id.line_importance2_pad, 0);
            Intent todoClickIntent2 = TaskDetailActivity.createEventIntent(taskEvent);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line2_pad, 3, todoClickIntent2));
        }
        // Delegates the icon and the struck-through or plain title to the pad version, which also
        // calls setLanguageType.
        setPadTodoIconAndTitle(taskEvent, remoteViews, taskEvent.getTitle(), i);
    }

    /**
     * Shows the link button for at most one target, checked in order: a meeting link first, then a
     * game-center link, otherwise the button is hidden. It returns true when the button is shown.
     * setSingleItemEventData uses that result to pick the bottom padding.
     */
    public boolean setEventLinkButton(RemoteViews remoteViews, EventModel eventModel, int i) {
        // The meeting data is parsed from the description, title, stored meeting link and id. It
        // feeds both the visibility check and the click Intent, so the Intent opens the same link
        // the check accepted.
        MeetingData meetingUrlList = Utils.getMeetingUrlList(TAG, eventModel.getDescription(), eventModel.getTitle(), eventModel.getMeetingLink(), eventModel.getId());
        String str = TAG;
        // A minimal Event carrying only the custom app fields is built up front for the
        // game-center check and Intent.
        Event eventModelToEvent = eventModelToEvent(eventModel);
        // The meeting branch only sets visibility and the click target. It does not set an image
        // resource, so the button keeps whatever drawable it already has.
        if (MeetingUtils.isShouldShowMeeting(this.mContext, meetingUrlList, eventModel.getStart(), eventModel.getEnd(), eventModel.getAccountName(), eventModel.getAccountType())) {
            remoteViews.setViewVisibility(i, 0);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(i, 3, getMeetingClickIntent(meetingUrlList, eventModel)));
            return true;
        } else if (GameCenterUtils.shouldShowGameCenterButton(str, eventModelToEvent)) {
            Intent gameInfoJumpingIntent = GameCenterUtils.getGameInfoJumpingIntent(eventModelToEvent, str, this.mContext);
            remoteViews.setViewVisibility(i, 0);
            remoteViews.setImageViewResource(i, R.drawable.link_button_icon);
            TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(i, 3, gameInfoJumpingIntent));
            return true;
        } else {
            // Hiding the button here matters because RemoteViews only apply changes. A button
            // shown for an earlier event in the same slot would otherwise stay visible.
            remoteViews.setViewVisibility(i, 8);
            return false;
        }
    }

    /**
     * Only the custom app package and URI are copied. The other Event fields keep their default
     * values, so callers must read only these two.
     */
    private Event eventModelToEvent(EventModel eventModel) {
        Event event = new Event();
        event.setCustomAppPackage(eventModel.getCustomAppPackage());
        event.setCustomAppUri(eventModel.getCustomAppUri());
        return event;
    }

    /**
     * Builds an ACTION_VIEW Intent for the meeting link and, where the link type is recognised,
     * pins the package that should open it. Flag 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which
     * an Intent started from outside an Activity needs.
     */
    private Intent getMeetingClickIntent(MeetingData meetingData, EventModel eventModel) {
        String link = meetingData.getLink();
        // An empty link gives an Intent with no data URI rather than one with an empty URI.
        Uri parse = !TextUtils.isEmpty(link) ? Uri.parse(link) : null;
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        intent.addFlags(268435456);
        // The checks run in this order and only the first match applies: the "dingtalk:" scheme, a
        // link WebUriUtil.isObrevoUrl accepts, then a link Utils.isMiguMeeting accepts. Any other
        // link opens with whatever app handles the URI.
        if (link.startsWith("dingtalk:")) {
            intent.setPackage(DING_TALK_PACKAGE_NAME);
        } else if (WebUriUtil.isObrevoUrl(link)) {
            intent.setPackage(WebUriUtil.getLinkPackage(link));
        } else if (Utils.isMiguMeeting(link)) {
            // If the package for this meeting type is installed, the VIEW Intent is pinned to it.
            if (CommonUtils.isApkExist(Utils.getAppContext(), "com.cmcc.cmvideo")) {
                intent.setPackage("com.cmcc.cmvideo");
            } else {
                // Otherwise the VIEW Intent is thrown away and replaced by the event-detail Intent
                // with jumpForMigu set to true and a reference time of 0. The event start and end
                // are passed unconverted here, unlike getEventClickIntent, which converts all-day
                // times to UTC.
                intent = getLaunchFillInIntent(this.mContext, eventModel.getId(), eventModel.getStart(), eventModel.getEnd(), eventModel.isIsAllDay(), eventModel.isBirthday(), eventModel.getContactId(), 0L, true);
            }
        }
        return intent;
    }

    /**
     * Accounts that EduCalendarUtils recognises by name hand the view to
     * EduCalendarUtils.setEduCalendarTipText, which decides the tip text. Other events only toggle
     * the conflict tag's visibility from the conflict flag.
     */
    public void setConflictText(EventModel eventModel, RemoteViews remoteViews, int i) {
        android.util.Log.i(TAG, " isIsConflict " + eventModel.isIsConflict());
        if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
            EduCalendarUtils.setEduCalendarTipText(this.mContext, i, eventModel, remoteViews);
        } else if (eventModel.isIsConflict()) {
            remoteViews.setViewVisibility(i, 0);
        } else {
            remoteViews.setViewVisibility(i, 8);
        }
    }

    /**
     * Phone task title setter. i selects the column as in the row setters. The importance icon
     * follows isImportant in both states, so an icon left from an earlier row is cleared.
     */
    public void setTodoIconAndTitle(TaskEvent taskEvent, RemoteViews remoteViews, String str, int i) {
        if (taskEvent.isImportant()) {
            if (i == 0) {
                remoteViews.setViewVisibility(R.id.img_widget_importance, 0);
            } else {
                remoteViews.setViewVisibility(R.id.img_widget_importance2, 0);
            }
        } else if (i == 0) {
            remoteViews.setViewVisibility(R.id.img_widget_importance, 8);
        } else {
            remoteViews.setViewVisibility(R.id.img_widget_importance2, 8);
        }
        // A completed task hides the plain title and shows the second title view with a
        // strikethrough over the whole string. Span flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        // str must be non-null on this path because its length bounds the span.
        if (taskEvent.isComplete()) {
            if (i == 0) {
                remoteViews.setViewVisibility(R.id.line_title, 8);
                remoteViews.setViewVisibility(R.id.line_title_second, 0);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new StrikethroughSpan(), 0, str.length(), 33);
                remoteViews.setTextViewText(R.id.line_title_second, spannableString);
                return;
            }
            remoteViews.setViewVisibility(R.id.line_title2, 8);
            remoteViews.setViewVisibility(R.id.line_title2_second, 0);
            SpannableString spannableString2 = new SpannableString(str);
            spannableString2.setSpan(new StrikethroughSpan(), 0, str.length(), 33);
            remoteViews.setTextViewText(R.id.line_title2_second, spannableString2);
        } else if (i == 0) {
            // An open task does the reverse: plain title shown, struck-through view hidden. A slot
            // that last showed a completed task then switches back.
            remoteViews.setViewVisibility(R.id.line_title, 0);
            remoteViews.setViewVisibility(R.id.line_title_second, 8);
            remoteViews.setTextViewText(R.id.line_title, str);
        } else {
            remoteViews.setViewVisibility(R.id.line_title2, 0);
            remoteViews.setViewVisibility(R.id.line_title2_second, 8);
            remoteViews.setTextViewText(R.id.line_title2, str);
        }
    }

    /**
     * Pad twin of setTodoIconAndTitle. The title ids come from setLanguageType, while the
     * struck-through views use fixed _pad ids.
     */
    public void setPadTodoIconAndTitle(TaskEvent taskEvent, RemoteViews remoteViews, String str, int i) {
        if (taskEvent == null || remoteViews == null) {
            Log.error(TAG, "Null TodoEvent or Null RemoteViews");
            return;
        }
        if (taskEvent.isImportant()) {
            if (i == 0) {
                remoteViews.setViewVisibility(R.id.img_widget_importance_pad, 0);
            } else {
                remoteViews.setViewVisibility(R.id.img_widget_importance2_pad, 0);
            }
        } else if (i == 0) {
            remoteViews.setViewVisibility(R.id.img_widget_importance_pad, 8);
        } else {
            remoteViews.setViewVisibility(R.id.img_widget_importance2_pad, 8);
        }
        boolean isComplete = taskEvent.isComplete();
        // Called again here because this method is public and may run without setPadTodoItemView.
        // The title ids must be current before the branches below read them.
        setLanguageType();
        if (isComplete) {
            if (i == 0) {
                remoteViews.setViewVisibility(this.mTileTextViewLeft, 8);
                remoteViews.setViewVisibility(R.id.line_title_second_pad, 0);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new StrikethroughSpan(), 0, str.length(), 33);
                remoteViews.setTextViewText(R.id.line_title_second_pad, spannableString);
                return;
            }
            remoteViews.setViewVisibility(this.mTileTextViewRight, 8);
            remoteViews.setViewVisibility(R.id.line_title2_second_pad, 0);
            SpannableString spannableString2 = new SpannableString(str);
            spannableString2.setSpan(new StrikethroughSpan(), 0, str.length(), 33);
            remoteViews.setTextViewText(R.id.line_title2_second_pad, spannableString2);
        } else if (i == 0) {
            remoteViews.setViewVisibility(this.mTileTextViewLeft, 0);
            remoteViews.setViewVisibility(R.id.line_title_second_pad, 8);
            remoteViews.setTextViewText(this.mTileTextViewLeft, str);
        } else {
            remoteViews.setViewVisibility(this.mTileTextViewRight, 0);
            remoteViews.setViewVisibility(R.id.line_title2_second_pad, 8);
            remoteViews.setTextViewText(this.mTileTextViewRight, str);
        }
    }

    /**
     * Returns the ratio between the default display's real density and the density in the
     * context's resources. If the context is null or the display service is not a DisplayManager
     * it returns 1.0. For example, a real density of 3.0 over a resource density of 2.75 gives
     * about 1.09.
     */
    public float getDisplayOffset(Context context) {
        if (context == null) {
            return 1.0f;
        }
        Object systemService = context.getSystemService("display");
        if (!(systemService instanceof DisplayManager)) {
            return 1.0f;
        }
        // Display id 0 is Display.DEFAULT_DISPLAY. getRealMetrics reports the physical screen
        // without scaling applied to the app's resources.
        Display display = ((DisplayManager) systemService).getDisplay(0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        DisplayMetrics displayMetrics2 = context.getResources().getDisplayMetrics();
        return displayMetrics.density / displayMetrics2.density;
    }

    /**
     * Writes the localized all-day label both into the model's event time string and into the
     * given view.
     */
    private void updateAllDayView(RemoteViews remoteViews, int i, EventModel eventModel) {
        Context context = this.mContext;
        String string = context.getString(R.string.all_day);
        eventModel.setEventTimeStr(string);
        updateTextView(remoteViews, i, string, eventModel.getColor());
    }

    /**
     * Point events, with equal start and end and the same start and end day, show only their start
     * time. Anything else goes to updateGeneralEventView. For example, an event from 9:00 to 9:00
     * on one day shows just the 9:00 text, while 9:00 to 10:00 takes the general path.
     */
    private void updateNotAllDayView(EventModel eventModel, RemoteViews remoteViews, int julianDay, int timeViewId) {
        Context context = this.mContext;
        // The start time is formatted once here and passed on, so the general path can reuse it
        // for the "start" label without formatting again.
        String formatDateRange = Utils.formatDateRange(context, eventModel.getStart(), eventModel.getStart(), 1);
        // Either condition sends the event to the general path. Equal millis with different Julian
        // days still counts as multi-day.
        if (eventModel.getStart() != eventModel.getEnd() || eventModel.getStartDay() != eventModel.getEndDay()) {
            updateGeneralEventView(julianDay, eventModel, formatDateRange, remoteViews, timeViewId);
            return;
        }
        // The model's time string is set before the view, so anything that later reads the model
        // sees the same text the card shows.
        eventModel.setEventTimeStr(formatDateRange);
        updateTextView(remoteViews, timeViewId, formatDateRange, eventModel.getColor());
    }

    /**
     * rowJulianDay is the row's Julian day. startTimeText is the start time already formatted by the caller. The shown
     * text depends on whether the event starts on that day and on CardUtils.isLastTimeOfDay. If
     * both hold, it shows the full range. If only the first holds, it shows the start time plus
     * the start label. If only the second holds, it shows the end time plus the end label. If
     * neither holds, it shows the all-day label.
     */
    private void updateGeneralEventView(int rowJulianDay, EventModel eventModel, String startTimeText, RemoteViews remoteViews, int timeViewId) {
        // The end time is formatted up front because the end-label branch needs it. It is computed
        // on every call even when the branch is not taken.
        Context context = this.mContext;
        String formatDateRange = Utils.formatDateRange(context, eventModel.getEnd(), eventModel.getEnd(), 1);
        String timeZone = Utils.getTimeZone(this.mContext, null);
        // Converts the row's Julian day into a millisecond time in the user's calendar time zone,
        // so the start and end comparisons below use the same zone as the displayed times.
        long julianDay = new CustTime(timeZone).setJulianDay(rowJulianDay);
        boolean isSameDay = Utils.isSameDayInZone(eventModel.getStart(), julianDay, timeZone);
        boolean isEndSameDay = Utils.isSameDayInZone(eventModel.getEnd(), julianDay, timeZone);
        // isLastTimeOfDay is decided by CardUtils from both same-day flags, the event bounds and
        // the zone. It is the second condition in the selection described above.
        boolean isLastTimeOfDay = CardUtils.isLastTimeOfDay(isSameDay, isEndSameDay, eventModel.getStart(), eventModel.getEnd(), timeZone);
        String string;
        if (isSameDay) {
            if (isLastTimeOfDay) {
                string = Utils.formatDateRange(this.mContext, eventModel.getStart(), eventModel.getEnd(), 1);
                boolean is24HourFormat = DateFormat.is24HourFormat(this.mContext);
                // For Arabic with a 24-hour clock, the range is formatted with end and start
                // swapped. This reverses the two times passed to the formatter.
                if (CommonUtils.isArabicLanguage() && is24HourFormat) {
                    string = Utils.formatDateRange(this.mContext, eventModel.getEnd(), eventModel.getStart(), 1);
                }
                // Conflicting events drop every space from the range, making the text shorter so
                // it fits beside the conflict tag. This matches the smaller pad text set for
                // conflicts.
                if (eventModel.isIsConflict()) {
                    string = string.replace(" ", "");
                }
            } else {
                string = startTimeText + this.mContext.getString(R.string.start_date);
            }
        } else if (isLastTimeOfDay) {
            string = formatDateRange + this.mContext.getString(R.string.end_date);
        } else {
            string = this.mContext.getString(R.string.all_day);
        }
        eventModel.setEventTimeStr(string);
        // The shared time_area container is made visible whatever timeViewId is. Timed multi-day
        // events show it even in layouts that pass another time view.
        remoteViews.setViewVisibility(R.id.time_area, 0);
        updateTextView(remoteViews, timeViewId, string, eventModel.getColor());
    }

    /**
     * Empty or null text writes an empty string, which clears any earlier text. Non-empty text is
     * passed through the common Utils.filterTitle before display.
     */
    private void updateTextView(RemoteViews remoteViews, int viewId, String text, int color) {
        if (TextUtils.isEmpty(text)) {
            remoteViews.setTextViewText(viewId, "");
        } else {
            remoteViews.setTextViewText(viewId, com.hihonor.calendar.common.Utils.filterTitle(text));
        }
    }

    /**
     * Stores the card's serialized state so the next refresh can compare against it. A null model
     * stores an empty string, which isContentChange and cardIncludeAlertEvent then treat as
     * "nothing shown". Mode 0 is Context.MODE_PRIVATE.
     */
    public void saveDateToSp(Context context, TodayCardModel todayCardModel) {
        SharedPreferences.Editor edit = context.getSharedPreferences("current_show_work", 0).edit();
        if (todayCardModel == null) {
            edit.putString("todayCardData", "");
        } else {
            edit.putString("todayCardData", getTodayCardDataString(todayCardModel));
        }
        // apply writes asynchronously, so a read right after this call in another process may
        // still see the old value. Reads in this process see the new value at once.
        edit.apply();
    }

    /**
     * Serializes the card state into one JSON object: a workList of up to two rows, then the
     * overflow count, refresh status, refresh time window, theme and display flags. A model with
     * no row model gives an empty string.
     */
    private String getTodayCardDataString(TodayCardModel todayCardModel) {
        TodayCardRowModel appWidgetModel = todayCardModel.getAppWidgetModel();
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        // Checked before the loop, so a missing row model returns "" even though the JSON objects
        // above have already been created.
        if (appWidgetModel == null) {
            return "";
        }
        for (int i = 0; i < Math.min(3, appWidgetModel.visibleRows.size()); i++) {
            TodayCardRowModel.RowItem rowInfo = appWidgetModel.visibleRows.get(i);
            if (i == 0) {
                // A row is written only when its type matches a list and its index is inside that
                // list. Kind 1 reads eventModels and kind 2 reads taskEvents. Anything else is
                // logged and skipped, so workList can be shorter than the number of rows, and a
                // later row then moves into the earlier slot.
                if (rowInfo.kind == 1 && rowInfo.index < appWidgetModel.eventModels.size()) {
                    addEventJsonObject(jsonArray, appWidgetModel.eventModels.get(rowInfo.index));
                } else if (rowInfo.kind != 2 || rowInfo.index >= appWidgetModel.taskEvents.size()) {
                    Log.info(TAG, "saveDateToSp Unknown event info");
                } else {
                    addTodoJsonObject(jsonArray, appWidgetModel.taskEvents.get(rowInfo.index));
                }
            } else if (i == 1) {
                if (rowInfo.kind == 1 && rowInfo.index < appWidgetModel.eventModels.size()) {
                    addEventJsonObject(jsonArray, appWidgetModel.eventModels.get(rowInfo.index));
                } else if (rowInfo.kind != 2 || rowInfo.index >= appWidgetModel.taskEvents.size()) {
                    Log.info(TAG, "saveDateToSp Unknown todo info");
                } else {
                    addTodoJsonObject(jsonArray, appWidgetModel.taskEvents.get(rowInfo.index));
                }
            }
        }
        // The list is added after the loop, so an empty workList still appears as an empty array.
        jsonObject.add("workList", jsonArray);
        // moreCount records how many rows did not fit. Together with the row entries, a change in
        // the hidden-event count also counts as a content change.
        jsonObject.addProperty("moreCount", Integer.valueOf(appWidgetModel.getOverflowCount()));
        jsonObject.addProperty("status", Integer.valueOf(appWidgetModel.getRefreshRowInfo().getStatusCode()));
        jsonObject.addProperty("startTime", Long.valueOf(appWidgetModel.getRefreshRowInfo().getStartTime()));
        jsonObject.addProperty("endTime", Long.valueOf(appWidgetModel.getRefreshRowInfo().getEndTime()));
        jsonObject.addProperty("", todayCardModel.getLunarHoliday());
        // showAll is the inverse of the hide-ignored-events setting, so changing that setting also
        // makes isContentChange report a change.
        jsonObject.addProperty("showAll", Boolean.valueOf(!ImportantTypeHelper.isHideIgnoredEventWidget(this.mContext)));
        jsonObject.addProperty("blackTheme", Boolean.valueOf(todayCardModel.getIsBlackTheme()));
        jsonObject.addProperty("shouldShowSummaryCard", Boolean.valueOf(todayCardModel.isShouldShowSummaryCard()));
        return jsonObject.toString();
    }

    private void addTodoJsonObject(JsonArray jsonArray, TaskEvent taskEvent) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("workType", "todo");
        // Tasks and events both store their id under "id". cardIncludeAlertEvent compares that key
        // without looking at workType.
        jsonObject.addProperty("id", Long.valueOf(taskEvent.getId()));
        jsonObject.addProperty("time", Long.valueOf(taskEvent.getTime()));
        jsonObject.addProperty("title", taskEvent.getTitle());
        jsonObject.addProperty("isComplete", Boolean.valueOf(taskEvent.isComplete()));
        jsonObject.addProperty("isImportant", Boolean.valueOf(taskEvent.isImportant()));
        jsonObject.addProperty("color", Integer.valueOf(taskEvent.getColor()));
        jsonArray.add(jsonObject);
    }

    /**
     * An event entry is tagged "event" and records the fields that affect what the row shows, such
     * as times, Julian days, conflict and importance. Changing any of them changes the serialized
     * string.
     */
    private void addEventJsonObject(JsonArray jsonArray, EventModel eventModel) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("workType", "event");
        jsonObject.addProperty("id", Long.valueOf(eventModel.getId()));
        jsonObject.addProperty("where", eventModel.getLocation());
        jsonObject.addProperty("title", eventModel.getTitle());
        jsonObject.addProperty("isAllDay", Boolean.valueOf(eventModel.isIsAllDay()));
        jsonObject.addProperty("start", Long.valueOf(eventModel.getStart()));
        jsonObject.addProperty("end", Long.valueOf(eventModel.getEnd()));
        jsonObject.addProperty("startDay", Integer.valueOf(eventModel.getStartDay()));
        jsonObject.addProperty("endDay", Integer.valueOf(eventModel.getEndDay()));
        jsonObject.addProperty("isConflict", Boolean.valueOf(eventModel.isIsConflict()));
        jsonObject.addProperty("color", Integer.valueOf(eventModel.getColor()));
        jsonObject.addProperty("isImportant", Boolean.valueOf(eventModel.isImportantType()));
        jsonObject.addProperty("cloudData5", eventModel.getCloudData5());
        jsonArray.add(jsonObject);
    }

    /**
     * Returns true when the freshly serialized state differs from the last stored string. Nothing
     * saved yet reads as "", so any non-empty state counts as a change.
     */
    public boolean isContentChange(Context context, TodayCardModel todayCardModel) {
        return !TextUtils.equals(context.getSharedPreferences("current_show_work", 0).getString("todayCardData", ""), getTodayCardDataString(todayCardModel));
    }

    /**
     * Car variant of the single-event row. It hides the location for recognised edu accounts and
     * for event template 2, otherwise shows the location or the "no location" text.
     */
    public void setSingleItemEventDataForCar(RemoteViews remoteViews, List<EventModel> list, TodayCardRowModel.RowItem rowInfo) {
        EventModel eventModel = list.get(rowInfo.index);
        if (eventModel == null) {
            return;
        }
        if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
            remoteViews.setViewVisibility(R.id.line_where, 8);
        } else if (eventModel.getEventTemplate() == 2) {
            remoteViews.setViewVisibility(R.id.line_where, 8);
        } else {
            String string = this.mContext.getString(R.string.no_where);
            int i = R.id.line_where;
            if (!TextUtils.isEmpty(eventModel.getLocation())) {
                string = eventModel.getLocation();
            }
            updateTextView(remoteViews, i, string, eventModel.getColor());
        }
        // The title, time, color bar, conflict tag and importance icon are filled the same way as
        // the phone single-event row. The link button is not handled here.
        setEventItemTitle(eventModel, remoteViews, R.id.line_title, R.id.line_title_second);
        if (eventModel.isIsAllDay()) {
            updateAllDayView(remoteViews, R.id.line_time_area, eventModel);
        } else {
            updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area);
        }
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text);
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance, eventModel.isImportantType());
        Intent eventClickIntent = getEventClickIntent(eventModel);
        // setClass replaces the component of the detail Intent with the car event screen. The
        // extras and data URI that getLaunchFillInIntent set are kept.
        eventClickIntent.setClass(this.mContext, EventInfoForCarActivity.class);
        TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line_agenda_content_for_car, 3, eventClickIntent));
    }

    /**
     * Car task row. It shows the time, importance icon and title, and hides every conflict-text
     * variant, including the alert and small-view ones that the tomorrow layouts may have shown.
     */
    public void setSingleItemTodoDataForCar(RemoteViews remoteViews, List<TaskEvent> list, TodayCardRowModel.RowItem rowInfo) {
        TaskEvent taskEvent = list.get(rowInfo.index);
        if (taskEvent == null || remoteViews == null) {
            return;
        }
        String formatDateRange = taskEvent.isAllDay() ? this.mContext.getString(R.string.all_day) : Utils.formatDateRange(this.mContext, taskEvent.getTime(), taskEvent.getTime(), 1);
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        remoteViews.setViewVisibility(R.id.line_agenda_conflict_text, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text_alert, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text_alert_smallView, 8);
        updateTextView(remoteViews, R.id.line_time_area, formatDateRange, taskEvent.getColor());
        if (taskEvent.isImportant()) {
            remoteViews.setViewVisibility(R.id.img_widget_importance, 0);
        } else {
            remoteViews.setViewVisibility(R.id.img_widget_importance, 8);
        }
        String title = taskEvent.getTitle();
        remoteViews.setViewVisibility(R.id.line_title, 0);
        remoteViews.setTextViewText(R.id.line_title, title);
        // The click Intent comes from TaskInfoActivityForCar rather than TaskDetailActivity, and
        // it is bound to the car content area.
        Intent taskClickIntentForCar = TaskInfoActivityForCar.getTaskClickIntentForCar(this.mContext, taskEvent);
        TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line_agenda_content_for_car, 3, taskClickIntentForCar));
    }

    /**
     * Single-event row for the phone card. z enables padding on the small card layout, with a
     * different bottom inset when a link button is shown.
     */
    public void setSingleItemEventData(RemoteViews remoteViews, List<EventModel> list, TodayCardRowModel.RowItem rowInfo, boolean z) {
        EventModel eventModel = list.get(rowInfo.index);
        if (eventModel == null) {
            return;
        }
        if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
            remoteViews.setViewVisibility(R.id.line_where, 8);
        } else if (eventModel.getEventTemplate() == 2) {
            remoteViews.setViewVisibility(R.id.line_where, 8);
        } else {
            String string = this.mContext.getString(R.string.no_where);
            int i = R.id.line_where;
            if (!TextUtils.isEmpty(eventModel.getLocation())) {
                string = eventModel.getLocation();
            }
            updateTextView(remoteViews, i, string, eventModel.getColor());
        }
        setEventItemTitle(eventModel, remoteViews, R.id.line_title, R.id.line_title_second);
        if (eventModel.isIsAllDay()) {
            updateAllDayView(remoteViews, R.id.line_time_area, eventModel);
        } else {
            updateNotAllDayView(eventModel, remoteViews, rowInfo.julianDay, R.id.line_time_area);
        }
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        // The link button must be set before the padding step below, because its return value
        // picks the bottom padding.
        boolean eventLinkButton = setEventLinkButton(remoteViews, eventModel, R.id.line_agenda_meeting_btn);
        if (z) {
            int dimension = (int) this.mContext.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
            int dimension2 = (int) this.mContext.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);
            // Left, top and right use the magic_dimens_element_vertical_middle_2 dimension. The
            // bottom uses magic_dimens_element_vertical_middle only when the link button is
            // visible.
            remoteViews.setViewPadding(R.id.desktop_card_today_layout_small, dimension, dimension, dimension, eventLinkButton ? dimension2 : dimension);
        }
        setConflictText(eventModel, remoteViews, R.id.line_agenda_conflict_text);
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance, eventModel.isImportantType());
        // The click target here is line_agenda_content, not a line1/line2 id, because this layout
        // shows one item.
        TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line_agenda_content, 3, getEventClickIntent(eventModel)));
    }

    /**
     * julianDay is the Julian day used to format timed events. isSmallView selects the small-view ids for title,
     * conflict text and time. hideLocation forces the location off. Null views or a null model leave the
     * card untouched.
     */
    public void setTomorrowEventData(RemoteViews remoteViews, EventModel eventModel, int julianDay, boolean isSmallView, boolean hideLocation) {
        int titleViewId;
        int conflictViewId;
        int timeViewId;
        int shownTimeViewId;
        int shownTitleViewId;
        if (eventModel == null || remoteViews == null) {
            return;
        }
        if (isSmallView) {
            titleViewId = R.id.line_title_smallView;
            conflictViewId = R.id.line_conflict_text_smallView;
            timeViewId = R.id.line_time_area_small;
            remoteViews.setViewVisibility(R.id.line_title, 8);
            remoteViews.setViewVisibility(R.id.line_title_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_time_container, 8);
            remoteViews.setViewVisibility(R.id.line_time_container_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_time_area, 8);
            remoteViews.setViewVisibility(R.id.line_time_area_small, 0);
            remoteViews.setViewVisibility(R.id.line_conflict_text, 8);
            remoteViews.setViewVisibility(R.id.line_conflict_text_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_where, 8);
        } else {
            titleViewId = R.id.line_title;
            conflictViewId = R.id.line_conflict_text;
            timeViewId = R.id.line_time_area;
            remoteViews.setViewVisibility(R.id.line_title, 0);
            remoteViews.setViewVisibility(R.id.line_title_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_time_area, 0);
            remoteViews.setViewVisibility(R.id.line_time_area_small, 8);
            remoteViews.setViewVisibility(R.id.line_time_container, 0);
            remoteViews.setViewVisibility(R.id.line_time_container_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_conflict_text, 0);
            remoteViews.setViewVisibility(R.id.line_conflict_text_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_where, 0);
        }
        // This runs after the size-specific visibility block so that hideLocation hides the location in both
        // the small and the regular layout.
        if (hideLocation) {
            remoteViews.setViewVisibility(R.id.line_where, 8);
        }
        // The conflict tag goes to the small-view or regular id picked above. The location is
        // filled afterwards in every case, even when it was just hidden.
        setConflictText(eventModel, remoteViews, conflictViewId);
        String string = this.mContext.getString(R.string.no_where);
        int whereViewId = R.id.line_where;
        // Both branches pick the same time and title ids. The only difference is that a non-empty
        // location replaces the "no location" fallback.
        if (TextUtils.isEmpty(eventModel.getLocation())) {
            shownTimeViewId = timeViewId;
            shownTitleViewId = titleViewId;
        } else {
            shownTimeViewId = timeViewId;
            shownTitleViewId = titleViewId;
            string = eventModel.getLocation();
        }
        updateTextView(remoteViews, whereViewId, string, eventModel.getColor());
        if (eventModel.isIsAllDay()) {
            updateAllDayView(remoteViews, shownTimeViewId, eventModel);
        } else {
            updateNotAllDayView(eventModel, remoteViews, julianDay, shownTimeViewId);
        }
        // The title is written to the small-view or regular title id. The struck-through title
        // view is hidden in both cases.
        setEventItemTitle(eventModel, remoteViews, shownTitleViewId, R.id.line_title_second);
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance, eventModel.isImportantType());
    }

    /**
     * This is the alert variant of setTomorrowEventData. isSmallView selects the small-view conflict and
     * time ids, and julianDay is the Julian day for timed events.
     */
    public void setTomorrowEventDataWithAlert(RemoteViews remoteViews, EventModel eventModel, int julianDay, boolean isSmallView) {
        int conflictViewId;
        int timeViewId;
        if (eventModel == null || remoteViews == null) {
            return;
        }
        if (isSmallView) {
            conflictViewId = R.id.line_conflict_text_alert_smallView;
            timeViewId = R.id.line_time_area_alert_small;
            remoteViews.setViewVisibility(R.id.line_time_area_alert, 8);
            remoteViews.setViewVisibility(R.id.line_time_area_alert_small, 0);
            remoteViews.setViewVisibility(R.id.line_time_container_alert, 8);
            remoteViews.setViewVisibility(R.id.line_time_container_alert_smallView, 0);
            // The small alert layout hides line_conflict_text, the non-alert conflict id, and the
            // regular one shows it. This view is toggled along with the alert-specific ones.
            remoteViews.setViewVisibility(R.id.line_conflict_text, 8);
            remoteViews.setViewVisibility(R.id.line_conflict_text_alert_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_where_alert, 8);
        } else {
            conflictViewId = R.id.line_conflict_text_alert;
            timeViewId = R.id.line_time_area_alert;
            remoteViews.setViewVisibility(R.id.line_time_area_alert, 0);
            remoteViews.setViewVisibility(R.id.line_time_area_alert_small, 8);
            remoteViews.setViewVisibility(R.id.line_time_container_alert, 0);
            remoteViews.setViewVisibility(R.id.line_time_container_alert_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_conflict_text, 0);
            remoteViews.setViewVisibility(R.id.line_conflict_text_alert_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_where_alert, 0);
        }
        setConflictText(eventModel, remoteViews, conflictViewId);
        if (eventModel.isIsAllDay()) {
            updateAllDayView(remoteViews, timeViewId, eventModel);
        } else {
            updateNotAllDayView(eventModel, remoteViews, julianDay, timeViewId);
        }
        // The alert title has a single view with no struck-through twin, so the two-argument title
        // setter is used.
        setEventItemTitle(eventModel, remoteViews, R.id.line_title_alert);
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance_alert, eventModel.isImportantType());
        // The location is written after the time and title, with the same "no location" fallback.
        // In the small layout it is written into a hidden view.
        String string = this.mContext.getString(R.string.no_where);
        if (!TextUtils.isEmpty(eventModel.getLocation())) {
            string = eventModel.getLocation();
        }
        updateTextView(remoteViews, R.id.line_where_alert, string, eventModel.getColor());
    }

    /**
     * Single-task row for the phone card. The where line is reused to show an important/ordinary
     * label, and all conflict-text variants are hidden.
     */
    public void setSingleItemTodoData(RemoteViews remoteViews, List<TaskEvent> list, TodayCardRowModel.RowItem rowInfo) {
        TaskEvent taskEvent = list.get(rowInfo.index);
        if (taskEvent == null || remoteViews == null) {
            return;
        }
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        // All four conflict views are hidden because the same layout can carry conflict text from
        // an event or an alert item shown earlier.
        remoteViews.setViewVisibility(R.id.line_agenda_conflict_text, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text_alert, 8);
        remoteViews.setViewVisibility(R.id.line_conflict_text_alert_smallView, 8);
        updateTextView(remoteViews, R.id.line_time_area, taskEvent.isAllDay() ? this.mContext.getString(R.string.all_day) : Utils.formatDateRange(this.mContext, taskEvent.getTime(), taskEvent.getTime(), 1), taskEvent.getColor());
        // The where line is always made visible. Only the icon and the label text depend on
        // importance.
        if (taskEvent.isImportant()) {
            remoteViews.setViewVisibility(R.id.img_widget_importance, 0);
            remoteViews.setViewVisibility(R.id.line_where, 0);
            updateTextView(remoteViews, R.id.line_where, this.mContext.getString(R.string.important), taskEvent.getColor());
        } else {
            remoteViews.setViewVisibility(R.id.img_widget_importance, 8);
            remoteViews.setViewVisibility(R.id.line_where, 0);
            updateTextView(remoteViews, R.id.line_where, this.mContext.getString(R.string.ordinary), taskEvent.getColor());
        }
        String title = taskEvent.getTitle();
        remoteViews.setViewVisibility(R.id.line_title, 0);
        remoteViews.setTextViewText(R.id.line_title, title);
        Intent todoClickIntent = TaskDetailActivity.createEventIntent(taskEvent);
        TodayCardPresenter.getInstance(this.mContext).addClickIntent(new ClickPendingIntent(R.id.line_agenda_content, 3, todoClickIntent));
    }

    /**
     * Tomorrow-task row. isSmallView swaps the title and time views for their small-view ids. The
     * location and conflict tag are always hidden because tasks have neither.
     */
    public void setTomorrowItemTodoData(RemoteViews remoteViews, TaskEvent taskEvent, boolean z, boolean isSmallView) {
        int titleViewId;
        int timeViewId;
        if (taskEvent == null || remoteViews == null) {
            return;
        }
        String formatDateRange = taskEvent.isAllDay() ? this.mContext.getString(R.string.all_day) : Utils.formatDateRange(this.mContext, taskEvent.getTime(), taskEvent.getTime(), 1);
        remoteViews.setViewVisibility(R.id.line_agenda_item_color, 0);
        remoteViews.setViewVisibility(R.id.line_agenda_conflict_text, 8);
        remoteViews.setViewVisibility(R.id.line_where, 8);
        if (isSmallView) {
            int smallTitleViewId = R.id.line_title_smallView;
            int smallTimeViewId = R.id.line_time_area_small;
            remoteViews.setViewVisibility(R.id.line_title, 8);
            remoteViews.setViewVisibility(R.id.line_title_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_time_container, 8);
            remoteViews.setViewVisibility(R.id.line_time_container_smallView, 0);
            remoteViews.setViewVisibility(R.id.line_time_area, 8);
            remoteViews.setViewVisibility(R.id.line_time_area_small, 0);
            titleViewId = smallTitleViewId;
            timeViewId = smallTimeViewId;
        } else {
            titleViewId = R.id.line_title;
            timeViewId = R.id.line_time_area;
            remoteViews.setViewVisibility(R.id.line_title, 0);
            remoteViews.setViewVisibility(R.id.line_title_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_time_container, 0);
            remoteViews.setViewVisibility(R.id.line_time_container_smallView, 8);
            remoteViews.setViewVisibility(R.id.line_time_area, 0);
            remoteViews.setViewVisibility(R.id.line_time_area_small, 8);
        }
        // The title is written as given without going through updateTextView, so it skips
        // filterTitle and an empty title is not replaced.
        remoteViews.setTextViewText(titleViewId, taskEvent.getTitle());
        updateTextView(remoteViews, timeViewId, formatDateRange, taskEvent.getColor());
        // The icon is made visible first, then ImportantTypeHelper applies the task's importance
        // to the same view.
        remoteViews.setViewVisibility(R.id.img_widget_importance, 0);
        ImportantTypeHelper.updateRemoteViewsImportant(remoteViews, R.id.img_widget_importance, taskEvent.isImportant());
    }

    /**
     * Convenience overload with reference time -1, which turns off the card-type override in
     * getLaunchFillInIntent.
     */
    public Intent getEventClickIntent(EventModel eventModel) {
        return getEventClickIntent(eventModel, -1L);
    }

    /**
     * referenceTime is used only by getLaunchFillInIntent to decide the card-type override. A
     * value of zero or less disables it.
     */
    public Intent getEventClickIntent(EventModel eventModel, long referenceTime) {
        String timeZone;
        long start = eventModel.getStart();
        long end = eventModel.getEnd();
        // All-day times are converted from local to UTC in the calendar time zone before being put
        // into the Intent. Timed events keep their millis unchanged.
        if (eventModel.isIsAllDay()) {
            timeZone = Utils.getTimeZone(this.mContext, null);
            CustTime custTime = new CustTime();
            start = Utils.convertAlldayLocalToUTC(custTime, start, timeZone);
            end = Utils.convertAlldayLocalToUTC(custTime, end, timeZone);
        }
        // Pass-through with jumpForMigu false, so only the meeting fallback in
        // getMeetingClickIntent sets that extra.
        return getLaunchFillInIntent(this.mContext, eventModel.getId(), start, end, eventModel.isIsAllDay(), eventModel.isBirthday(), eventModel.getContactId(), referenceTime, false);
    }

    /**
     * A non-zero event id opens EventInfoActivity for that event with the widget extras. Id 0
     * opens AllInOneActivity on a time URI instead. jumpForMigu is forwarded as an extra of the same name.
     */
    public static Intent getLaunchFillInIntent(Context context, long eventId, long beginMillis, long endMillis, boolean allDay, boolean isBirthday, long contactId, long referenceTime, boolean jumpForMigu) {
        String uriString;
        // The Intent gets its component through setClass, so the action and data are passed along
        // but do not choose which activity opens.
        Intent intent = new Intent();
        if (eventId != 0) {
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("DETAIL_VIEW", true);
            // This flag value contains the same new-task bit, 268435456, as the meeting Intent,
            // plus two more bits.
            intent.setFlags(268484608);
            String eventUriString = "content://com.android.calendar/events/" + eventId;
            intent.setClass(context, EventInfoActivity.class);
            intent.putExtra("widget_view_event", true);
            intent.putExtra("from", "card");
            // The card type is read from the presenter tied to the passed context, so it matches
            // the card that registered the click.
            intent.putExtra("intent_extra_card_type", TodayCardPresenter.getInstance(context).getCardType());
            // The card type is overridden to 17 only when a positive referenceTime is passed
            // and the event starts before it. getEventClickIntent(EventModel) passes -1 and the
            // meeting fallback passes 0, so neither of those callers ever takes this branch.
            if (referenceTime > 0 && beginMillis < referenceTime) {
                intent.putExtra("intent_extra_card_type", 17);
            }
            // The times written here are what getEventClickIntent already converted, so all-day
            // events carry UTC values.
            intent.putExtra("beginTime", beginMillis);
            intent.putExtra("endTime", endMillis);
            intent.putExtra("allDay", allDay);
            intent.putExtra("jumpForMigu", jumpForMigu);
            intent.putExtra("com.android.calendar.widget", true);
            intent.putExtra("widget_launch_2*3_event", true);
            intent.putExtra("contactid", contactId);
            intent.putExtra("widget_item_birthday", isBirthday);
            uriString = eventUriString;
        } else {
            intent.setAction("android.intent.action.VIEW");
            // With no event id, the time URI carries the start time. If both start and end are 0,
            // it carries -2 instead, the same value as START_ALL_IN_ONE. For example, (beginMillis=0, endMillis=0)
            // gives ".../time/-2", while (beginMillis=1700000000000, endMillis=0) gives ".../time/1700000000000".
            eventId = (beginMillis == 0 && endMillis == 0) ? -2 : beginMillis;
            // With no event, the Intent opens the main calendar activity on the time URI instead
            // of an event page. None of the widget extras are set on this path.
            intent.setClass(context, AllInOneActivity.class);
            uriString = "content://com.android.calendar/time/" + eventId;
        }
        // The URI is set as the Intent data in both paths: the event URI for a real id, or the
        // time URI otherwise.
        Uri parse = Uri.parse(uriString);
        if (parse != null) {
            intent.setData(parse);
        }
        return intent;
    }

    /**
     * Returns true when one of the first two stored workList entries has the given id. Nothing
     * saved, an empty string, a missing workList or a parse failure all give false.
     */
    public boolean cardIncludeAlertEvent(long eventId) {
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("current_show_work", 0);
        boolean isIncluded = false;
        String string = sharedPreferences.getString("todayCardData", "");
        // An empty stored string means nothing was saved or saveDateToSp stored a null model. No
        // JSON parsing is tried.
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        try {
            JSONObject jSONObject = new JSONObject(string);
            if (jSONObject.has("workList")) {
                JSONArray jSONArray = (JSONArray) jSONObject.get("workList");
                // JSONArray.isNull is true for an index past the end, so a list with fewer than
                // two entries is handled without an exception. Only indexes 0 and 1 are read,
                // which matches the two entries getTodayCardDataString can write.
                if (!jSONArray.isNull(0) && ((JSONObject) jSONArray.get(0)).getLong("id") == eventId) {
                    isIncluded = true;
                }
                // Both entries are checked independently. A task and an event with the same
                // numeric id both match, because workType is not compared.
                if (!jSONArray.isNull(1) && ((JSONObject) jSONArray.get(1)).getLong("id") == eventId) {
                    isIncluded = true;
                }
            }
        } catch (JSONException unused) {
            // A malformed string, a non-object entry or a missing "id" throws JSONException. That
            // is logged here, and the method returns whatever was found before the throw.
            Log.error(TAG, "cardIncludeAlertEvent JSONException");
        }
        Log.info(TAG, "isInclude: " + isIncluded);
        return isIncluded;
    }
}

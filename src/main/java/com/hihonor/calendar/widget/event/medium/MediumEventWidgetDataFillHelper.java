/*
 * Fills the rows of a medium calendar home-screen widget, writing event and to-do data into
 * RemoteViews. Each public row setter looks up a RowEntry in a TodayEventRowModel by list
 * position, then uses its index to fetch an EventModel or TaskEvent. It then writes the colour
 * bar, title, time text, location, conflict tag, meeting button and click target. The
 * needSetOnClickIntent flag picks the click style: true builds a PendingIntent per view, false
 * sets a fill-in intent. In Android a fill-in intent only takes effect when the hosting collection
 * view has a pending intent template. For events the user declined, the title, time and location
 * are drawn with a strikethrough.
 */
package com.hihonor.calendar.widget.event.medium;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract.Attendees;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;

import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.utils.CardUtils;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.widget.WidgetClickUtils;
import com.hihonor.calendar.widget.event.TodayEventRowModel;

/**
 * Medium-size event widget data filling tool classes.
 */
public class MediumEventWidgetDataFillHelper {
    /**
     * Used as the log tag, and also handed to CommonUtils.setSystemColor and
     * Utils.getMeetingUrlList.
     */
    private static final String TAG = "EventWidgetHelper";

    private static final String OUTLOOK_TITLE = "Outlook";

    /**
     * Theme text colours are cached here by refreshColor. As plain int fields they hold 0 until
     * refreshColor has run with a non-null context.
     */
    private int mPrimaryColor;

    private int mSecondaryColor;

    private int mTertiaryColor;


    /**
     * Supplies strings, the time zone and intents. Only refreshColor and setMeetingBtnVisibility
     * check it for null; every other method assumes the constructor received a non-null context.
     */
    private Context mContext;

    public MediumEventWidgetDataFillHelper(Context context) {
        mContext = context;
    }

    /**
     * Modify interface colors based on subject changes.
     */
    public void refreshColor() {
        // With no context the cached colours are left exactly as they were, which is 0 if this is
        // the first call.
        if (mContext == null) {
            return;
        }
        // 33947656 is a theme resource id from the system resource package.
        Context focusContext = new ContextThemeWrapper(mContext, 33947656);
        // All three colour lookups share the one wrapped context, so they are resolved against the
        // same theme.
        mTertiaryColor = CommonUtils.setSystemColor(
                TAG, focusContext, android.R.attr.textColorTertiary);
        mPrimaryColor = CommonUtils.setSystemColor(
                TAG, focusContext, android.R.attr.textColorPrimary);
        mSecondaryColor = CommonUtils.setSystemColor(
                TAG, focusContext, android.R.attr.textColorSecondary);
    }

    /**
     * Setting the conflict tag.
     *
     * @param info     information about the event to process.
     * @param homeView Desktop cards.
     */
    public void setConflictTag(EventModel info, RemoteViews homeView) {
        // Education-calendar events are checked first and always show the tip text in the conflict
        // view, whether or not the event conflicts. The early return keeps the conflict branch
        // below from replacing that text.
        if (EduCalendarUtils.isEduCalendarByName(info.getAccountName())) {
            homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
            EduCalendarUtils.setEduCalendarTipText(mContext,
                    R.id.line_agenda_conflict_text, info, homeView);
            return;
        }
        // Both branches set the visibility explicitly, so the tag never depends on the layout
        // default. The choice comes from isIsConflict, not from getConflictTag.
        if (info.isIsConflict()) {
            homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
            EduCalendarUtils.setRemoteViewConflict(mContext,
                    R.id.line_agenda_conflict_text, homeView);
        } else {
            homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        }
    }

    /**
     * Filling in the location of an event's destination.
     *
     * @param info           information about the event to process.
     * @param homeView       Desktop cards.
     * @param context        The context of this application.
     * @param isConflictShow Whether or not the conflict tag is displayed.
     */
    public void setWhere(EventModel info, RemoteViews homeView,
                         Context context, boolean isConflictShow) {
        // Only context and info are checked; homeView is dereferenced below without a check, so
        // callers must pass a non-null view.
        if (context == null || info == null) {
            return;
        }
        /* Skip the location field when the event is Edu Calendar. */
        if (EduCalendarUtils.isEduCalendarByName(info.getAccountName())) {
            return;
        }
        // A null or empty location falls back to the no_where string, so the location line is
        // never blank.
        String location;
        if (TextUtils.isEmpty(info.getLocation())) {
            location = context.getString(R.string.no_where);
        } else {
            location = info.getLocation();
        }
        // For a declined event, one StrikethroughSpan covers the whole string, from 0 to
        // location.length().
        if (info.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
            SpannableString spannableString = new SpannableString(location);
            spannableString.setSpan(new StrikethroughSpan(), 0, location.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The target view follows the same isConflictShow switch as setEventItemView. For
            // example, a conflicting event writes line_where1, which is the visible one in that
            // state.
            homeView.setTextViewText(isConflictShow
                    ? R.id.line_where1
                    : R.id.line_where, spannableString);
        } else {
            homeView.setTextViewText(isConflictShow
                    ? R.id.line_where1
                    : R.id.line_where, location);
        }
    }

    /**
     * Set up `Meeting Summons` and `Join Now` buttons.
     *
     * @param homeView             Desktop cards.
     * @param info                 information about the event to process.
     * @param viewId               The ID of the `Meeting Summons` and `Join Now` buttons.
     * @param needSetOnClickIntent Need to set the `Meeting Summons` and `Join Now` button events.
     */
    public void setMeetingBtnVisibility(RemoteViews homeView, EventModel info,
                                        int viewId, boolean needSetOnClickIntent) {
        // On a missing argument this logs and returns without touching the button, so its previous
        // visibility stays.
        if (homeView == null || info == null || mContext == null) {
            Log.error(TAG, "setMeetingBtnVisibility context/eventInfo/views is null");
            return;
        }
        String meetingLink = info.getMeetingLink();
        // Meeting links are gathered from the description and title as well as the explicit
        // meeting link, keyed by the event id.
        MeetingData meetingData = Utils.getMeetingUrlList(TAG, info.getDescription(),
                info.getTitle(), meetingLink, info.getId());
        // Whether the button shows is decided from the parsed meeting data together with the
        // event's start, end and account.
        boolean isShowButton = MeetingUtils.isShouldShowMeeting(mContext, meetingData,
                info.getStart(), info.getEnd(), info.getAccountName(), info.getAccountType());
        if (isShowButton) {
            // One click intent is built here and then delivered in one of two ways, depending on
            // needSetOnClickIntent.
            Intent intent = WidgetClickUtils.getMeetingClickIntent(mContext, meetingData, info);
            if (needSetOnClickIntent) {
                // NEW_TASK is needed because the activity is started from a PendingIntent outside
                // any activity. With request code 0 and FLAG_UPDATE_CURRENT, a later intent equal
                // by Intent.filterEquals reuses this PendingIntent and replaces its extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeView.setOnClickPendingIntent(viewId, PendingIntent.getActivity(mContext, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                // The fill-in intent is merged into the collection's pending intent template when
                // the row is tapped.
                homeView.setOnClickFillInIntent(viewId, intent);
            }
            homeView.setViewVisibility(viewId, View.VISIBLE);
        } else {
            // With no meeting to join, the button is removed from the layout rather than left
            // disabled.
            homeView.setViewVisibility(viewId, View.GONE);
        }
    }

    /**
     * Get an `event` content view of a medium-sized control.
     *
     * @param model             An object list of the event, interval line.
     * @param position          The location of this view in the list.
     * @param homeView          Desktop cards.
     * @param needSetOnClickIntent Need to set the view jump interaction event.
     */
    public void setEventItemView(TodayEventRowModel model, int position,
                                 RemoteViews homeView, boolean needSetOnClickIntent) {
        // Guards the model, its rows and the view; eventModels is not checked, so it must be
        // present whenever rows point at events.
        if (model == null || model.rows == null || homeView == null) {
            Log.error(TAG, "getEventItemView model is null");
            return;
        }
        // Here position indexes rows, while the row's index indexes eventModels. The two
        // lists are not parallel.
        TodayEventRowModel.RowEntry info = model.rows.get(position);
        // A null row entry is logged and skipped, leaving this row's views unchanged.
        if (info == null) {
            Log.error(TAG, "getEventItemView rowInfo is null");
            return;
        }
        // info.index selects from eventModels, independently of position, which selects from rows.
        EventModel eventInfo = model.eventModels.get(info.index);
        if (eventInfo == null) {
            Log.error(TAG, "getEventItemView eventInfo is null");
            return;
        }
        // Tints the item's colour bar from the event colour before any text is written.
        setDrawable(eventInfo.getColor(), homeView);
        // A conflict tag of exactly 1, or a cancelled event, switches the row to the second view
        // set, the ids ending in 1. Example: tag 1 makes event_title GONE and event_title1
        // VISIBLE, and all later text goes to event_title1.
        boolean isConflictShow = eventInfo.getConflictTag() == 1 || eventInfo.isCanceled();
        // A template value of 2 is used only to hide line_where in the normal view set.
        boolean isEduCalendarType = eventInfo.getEventTemplate() == 2;
        // Both view sets are toggled on every bind, so exactly one title and one time view end up
        // visible. line_where shows only when neither the conflict switch nor template 2 applies.
        homeView.setViewVisibility(R.id.event_title, isConflictShow ? View.GONE : View.VISIBLE);
        homeView.setViewVisibility(R.id.event_time_area,
                isConflictShow ? View.GONE : View.VISIBLE);
        homeView.setViewVisibility(R.id.line_where,
                !isConflictShow && !isEduCalendarType ? View.VISIBLE : View.GONE);
        homeView.setViewVisibility(R.id.event_title1, isConflictShow ? View.VISIBLE : View.GONE);
        homeView.setViewVisibility(R.id.event_time_area1,
                isConflictShow ? View.VISIBLE : View.GONE);
        homeView.setViewVisibility(R.id.line_where1, isConflictShow ? View.VISIBLE : View.GONE);

        // A declined attendee status drives the strikethrough on the title and time here, and on
        // the location in setWhere.
        boolean isStrikethrough =
                eventInfo.getSelfAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED;
        setEventItemTitle(homeView, isConflictShow ? R.id.event_title1 : R.id.event_title,
                eventInfo.getTitle(), isStrikethrough);
        // For collection rows the important marker is first hidden, then handed to
        // ImportantTypeHelper with the event's important type.
        if (!needSetOnClickIntent) {
            homeView.setViewVisibility(R.id.todo_item_important, View.GONE);
            ImportantTypeHelper.updateRemoteViewsImportant(homeView, R.id.todo_item_important,
                    eventInfo.isImportantType());
        }
        // All-day events show the localized all_day label instead of any clock times.
        if (eventInfo.isIsAllDay()) {
            String allDay = mContext.getString(R.string.all_day);
            if (isStrikethrough) {
                SpannableString spannableString = new SpannableString(allDay);
                spannableString.setSpan(new StrikethroughSpan(), 0,
                        allDay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                homeView.setTextViewText(isConflictShow
                        ? R.id.event_time_area1
                        : R.id.event_time_area, spannableString);
            } else {
                homeView.setTextViewText(isConflictShow
                        ? R.id.event_time_area1
                        : R.id.event_time_area, allDay);
            }
        } else {
            // Timed events pass the row's dayIndex, so a multi-day event is labelled relative to
            // the day this row belongs to.
            updateNotAllDayTime(eventInfo, homeView, info.dayIndex,
                    isConflictShow ? R.id.event_time_area1 : R.id.event_time_area, isStrikethrough);
        }
        // The conflict text reads isIsConflict and the account name rather than getConflictTag.
        // The tag and the view-set switch above can therefore follow different fields.
        setConflictTag(eventInfo, homeView);
        setMeetingBtnVisibility(homeView, eventInfo, R.id.line_agenda_meeting_btn,
                needSetOnClickIntent);
        // In the case of an extended event card, card interaction is required.
        if (needSetOnClickIntent) {
            // Location text is written only for extended cards. In the other branch the location
            // views are left as they were, and the row gets a fill-in click intent instead.
            setWhere(eventInfo, homeView, mContext, isConflictShow);
        } else {
            getEventClickIntent(eventInfo, homeView);
        }
    }

    /**
     * Get an `backlog` content view of a medium-sized control.
     *
     * @param model             An object list of the event, interval line.
     * @param position          The location of this view in the list.
     * @param homeView          Desktop cards.
     */
    public void setInwardFoldTodoItemView(TodayEventRowModel model, int position,
                                          RemoteViews homeView, boolean needSetOnClickIntent) {
        // Binds a to-do row in the inward-fold layout. Unlike setTodoItemView it shows the to-do
        // checkbox, hides the location line, and marks importance with
        // img_medium_event_importance. It never touches the view set ending in 1.
        Log.info(TAG, "getTodoItemView");
        if (model == null || model.rows == null || homeView == null) {
            Log.error(TAG, "setTodoItemView model is null");
            return;
        }
        TodayEventRowModel.RowEntry info = model.rows.get(position);
        if (info == null) {
            Log.error(TAG, "setTodoItemView rowInfo is null");
            return;
        }
        // Here info.index selects from taskEvents, which must be non-null whenever a row points at
        // a to-do.
        TaskEvent todoInfo = model.taskEvents.get(info.index);
        if (todoInfo == null) {
            Log.error(TAG, "getTodoItemView todoInfo is null");
            return;
        }
        setDrawable(todoInfo.getColor(), homeView);
        // Fixed visibilities: the title, time and checkbox are shown and the location line is
        // hidden, whatever earlier bind used this row.
        homeView.setViewVisibility(R.id.event_title, View.VISIBLE);
        homeView.setViewVisibility(R.id.event_time_area, View.VISIBLE);
        homeView.setViewVisibility(R.id.line_where, View.GONE);
        homeView.setViewVisibility(R.id.checkbox_todo_info_item, View.VISIBLE);
        // To-dos have no attendee status, so the title is never struck through.
        setEventItemTitle(homeView, R.id.event_title, todoInfo.getTitle(), false);

        // Both branches set the importance image explicitly, so a row reused from an important
        // to-do does not keep the marker.
        if (todoInfo.isImportant()) {
            homeView.setViewVisibility(R.id.img_medium_event_importance, View.VISIBLE);
        } else {
            homeView.setViewVisibility(R.id.img_medium_event_importance, View.GONE);
        }
        homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);

        // A to-do has a single time, so formatDateRange gets it as both start and end and yields
        // one clock time. All-day to-dos use the all_day label.
        String time = todoInfo.isAllDay()
                ? mContext.getString(R.string.all_day)
                : Utils.formatDateRange(mContext, todoInfo.getTime(), todoInfo.getTime(),
                DateUtils.FORMAT_SHOW_TIME);
        homeView.setTextViewText(R.id.event_time_area, time);
        // The two click styles target different views. The fill-in intent goes on
        // small_event_widget_item and the PendingIntent goes on line_agenda_content.
        if (!needSetOnClickIntent) {
            homeView.setOnClickFillInIntent(R.id.small_event_widget_item,
                    WidgetClickUtils.getTodoClickIntent(mContext, todoInfo));
        } else {
            Intent calendarIntent = WidgetClickUtils.getTodoClickIntent(mContext, todoInfo);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            homeView.setOnClickPendingIntent(
                    R.id.line_agenda_content, pendingIntent);
        }
        homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        // To-dos never offer the meeting button, so it is always hidden.
        homeView.setViewVisibility(R.id.line_agenda_meeting_btn, View.GONE);
    }

    /**
     * Get the inward-folding event content view of a medium-sized control.
     *
     * @param model             An object list of the event, interval line.
     * @param position          The location of this view in the list.
     * @param homeView          Desktop cards.
     * @param needSetOnClickIntent Need to set the view jump interaction event.
     */
    public void setInwardFoldEventItemView(TodayEventRowModel model, int position,
                                           RemoteViews homeView, boolean needSetOnClickIntent) {
        // Binds an event in the inward-fold layout. It sets no colour bar and no view-set switch,
        // and no strikethrough even for declined events.
        if (model == null || model.rows == null || homeView == null) {
            Log.error(TAG, "getEventItemView model is null");
            return;
        }
        TodayEventRowModel.RowEntry info = model.rows.get(position);
        if (info == null) {
            Log.error(TAG, "getEventItemView rowInfo is null");
            return;
        }
        EventModel eventInfo = model.eventModels.get(info.index);
        if (eventInfo == null) {
            Log.error(TAG, "getEventItemView eventInfo is null");
            return;
        }

        // The conflict tag is resolved first, using the same rules as the standard layout.
        setConflictTag(eventInfo, homeView);
        // The strikethrough is passed as false, so declined events show a plain title in this
        // layout.
        setEventItemTitle(homeView, R.id.event_title, eventInfo.getTitle(), false);
        if (!needSetOnClickIntent) {
            homeView.setViewVisibility(R.id.todo_item_important, View.GONE);
            ImportantTypeHelper.updateRemoteViewsImportant(homeView, R.id.todo_item_important,
                    eventInfo.isImportantType());
        }
        // All-day events show the plain all_day label; the time text is never struck through here.
        if (eventInfo.isIsAllDay()) {
            homeView.setTextViewText(R.id.event_time_area, mContext.getString(R.string.all_day));
        } else {
            updateNotAllDayTime(eventInfo, homeView, info.dayIndex, R.id.event_time_area, false);
        }
        setMeetingBtnVisibility(homeView, eventInfo, R.id.line_agenda_meeting_btn,
                needSetOnClickIntent);

        // Unlike setWhere, there is no no_where fallback. An empty location, or any
        // education-calendar event, hides line_where entirely.
        String location = eventInfo.getLocation();
        if (EduCalendarUtils.isEduCalendarByName(eventInfo.getAccountName())) {
            homeView.setViewVisibility(R.id.line_where, View.GONE);
        } else if (TextUtils.isEmpty(location)) {
            homeView.setViewVisibility(R.id.line_where, View.GONE);
        } else {
            homeView.setViewVisibility(R.id.line_where, View.VISIBLE);
            homeView.setTextViewText(R.id.line_where, location);
        }
        // The same checkbox id is shown by setInwardFoldTodoItemView, so it is hidden explicitly
        // for events.
        homeView.setViewVisibility(R.id.checkbox_todo_info_item, View.GONE);
    }

    /**
     * Get an `backlog` content view of a medium-sized control.
     *
     * @param model             An object list of the event, interval line.
     * @param position          The location of this view in the list.
     * @param homeView          Desktop cards.
     */
    public void setTodoItemView(TodayEventRowModel model, int position,
                                RemoteViews homeView, boolean needSetOnClickIntent) {
        // Binds a to-do row in the standard layout and always resets the row to the normal view
        // set.
        Log.info(TAG, "getTodoItemView");
        if (model == null || model.rows == null || homeView == null) {
            Log.error(TAG, "setTodoItemView model is null");
            return;
        }
        TodayEventRowModel.RowEntry info = model.rows.get(position);
        if (info == null) {
            Log.error(TAG, "setTodoItemView rowInfo is null");
            return;
        }
        TaskEvent todoInfo = model.taskEvents.get(info.index);
        if (todoInfo == null) {
            Log.error(TAG, "getTodoItemView todoInfo is null");
            return;
        }
        setDrawable(todoInfo.getColor(), homeView);
        // The normal views are forced visible and the set ending in 1 hidden, so a to-do never
        // uses the conflict layout even if the row last held a conflicting event.
        homeView.setViewVisibility(R.id.event_title, View.VISIBLE);
        homeView.setViewVisibility(R.id.event_time_area, View.VISIBLE);
        homeView.setViewVisibility(R.id.line_where, View.VISIBLE);
        homeView.setViewVisibility(R.id.event_title1, View.GONE);
        homeView.setViewVisibility(R.id.event_time_area1, View.GONE);
        homeView.setViewVisibility(R.id.line_where1, View.GONE);
        setEventItemTitle(homeView, R.id.event_title, todoInfo.getTitle(), false);
        // Sets the important marker and, for extended cards, the location line's text.
        updateTodoImportant(needSetOnClickIntent, homeView, todoInfo);
        homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        String time = todoInfo.isAllDay()
                ? mContext.getString(R.string.all_day)
                : Utils.formatDateRange(mContext, todoInfo.getTime(), todoInfo.getTime(),
                DateUtils.FORMAT_SHOW_TIME);
        homeView.setTextViewText(R.id.event_time_area, time);
        // Collection rows get a fill-in intent on small_event_widget_item; extended cards get a
        // PendingIntent on line_agenda_content.
        if (!needSetOnClickIntent) {
            homeView.setOnClickFillInIntent(R.id.small_event_widget_item,
                    WidgetClickUtils.getTodoClickIntent(mContext, todoInfo));
        } else {
            Intent calendarIntent = WidgetClickUtils.getTodoClickIntent(mContext, todoInfo);
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    0, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            homeView.setOnClickPendingIntent(
                    R.id.line_agenda_content, pendingIntent);
        }
        homeView.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        homeView.setViewVisibility(R.id.line_agenda_meeting_btn, View.GONE);
    }

    // For the to-do item, modify the `Important` label.
    private void updateTodoImportant(boolean needSetOnClickIntent, RemoteViews homeView,
                                     TaskEvent todoInfo) {
        // The marker always follows isImportant. Only extended cards also reuse line_where for a
        // text label. Example: an important to-do with needSetOnClickIntent true shows the marker
        // and the important string, and with false it shows the marker and leaves line_where's
        // text unchanged.
        if (todoInfo.isImportant()) {
            homeView.setViewVisibility(R.id.todo_item_important, View.VISIBLE);
            if (needSetOnClickIntent) {
                homeView.setTextViewText(R.id.line_where, mContext.getString(R.string.important));
            }
        } else {
            homeView.setViewVisibility(R.id.todo_item_important, View.GONE);
            if (needSetOnClickIntent) {
                homeView.setTextViewText(R.id.line_where, mContext.getString(R.string.ordinary));
            }
        }
    }

    /**
     * Modify the `Dot to Line` display of events.
     *
     * @param drawableColor  The colour value of the event.
     * @param homeView       Desktop cards.
     */
    private void setDrawable(final int drawableColor, RemoteViews homeView) {
        // setInt invokes setColorFilter by name on the colour view, passing the colour after
        // HSVUtils adjusts it for the agenda line.
        homeView.setInt(R.id.small_event_item_color, "setColorFilter",
                HSVUtils.changeAgendaLineColor(mContext, drawableColor));
    }

    // Set the title of the event.
    // Process on the strikethrough of the rejected event.
    private void setEventItemTitle(RemoteViews homeView, int viewId, String title,
                                   boolean isStrikethrough) {
        // A null or empty title is replaced by no_title_label and is never struck through, even
        // for a declined event.
        String eventTitle = title;
        if (TextUtils.isEmpty(title)) {
            eventTitle = mContext.getString(R.string.no_title_label);
            homeView.setTextViewText(viewId, eventTitle);
        } else {
            // filterTitle runs before the span is built, so the span's end matches the filtered
            // text's length.
            eventTitle = com.hihonor.calendar.common.Utils.filterTitle(eventTitle);
            if (isStrikethrough) {
                SpannableString spannableString = new SpannableString(eventTitle);
                spannableString.setSpan(new StrikethroughSpan(),
                        0, eventTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                homeView.setTextViewText(viewId, spannableString);
            } else {
                homeView.setTextViewText(viewId, eventTitle);
            }
        }
    }

    // Setting the event time. All-day events handled by the invocation.
    private void updateNotAllDayTime(EventModel eventInfo, RemoteViews homeView,
                                     int atJulianDay, int resId, boolean isStrikethrough) {
        // The start time is formatted first because both branches below use it.
        String startDate = Utils.formatDateRange(mContext, eventInfo.getStart(),
                eventInfo.getStart(), DateUtils.FORMAT_SHOW_TIME);
        // An event whose start and end are equal, and on the same day, shows only its start time.
        // For example, a 9:00 to 9:00 event shows 9:00.
        if (eventInfo.getStart() == eventInfo.getEnd()
                && eventInfo.getStartDay() == eventInfo.getEndDay()) {
            homeView.setTextViewText(resId, startDate);
            if (isStrikethrough) {
                SpannableString spannableString = new SpannableString(startDate);
                spannableString.setSpan(new StrikethroughSpan(), 0, startDate.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                homeView.setTextViewText(resId, spannableString);
            } else {
                homeView.setTextViewText(resId, startDate);
            }
        } else {
            // Every other timed event is labelled by how its start and end relate to the row's
            // day.
            updateGeneralEventView(atJulianDay, eventInfo,
                    startDate, homeView, isStrikethrough, resId);
        }
    }

    // Set the time format for events whose start and end differ.
    private void updateGeneralEventView(int atJulianDay, EventModel eventInfo, String startDate,
                                        RemoteViews homeView, boolean isStrikethrough, int resId) {
        // The end time is formatted up front for the ends-on-this-day label.
        String endDate = Utils.formatDateRange(mContext, eventInfo.getEnd(),
                eventInfo.getEnd(), DateUtils.FORMAT_SHOW_TIME);
        String localTimeZone = Utils.getTimeZone(mContext, null);
        // The row's Julian day is converted to milliseconds in the local time zone. Start and end
        // are compared against that moment to see whether each falls on the displayed day.
        long dayMillis = new CustTime(localTimeZone).setJulianDay(atJulianDay);
        boolean isSameStartDay = Utils.isSameDayInZone(eventInfo.getStart(),
                dayMillis, localTimeZone);
        boolean isSameEndDay = Utils.isSameDayInZone(eventInfo.getEnd(),
                dayMillis, localTimeZone);
        // CardUtils combines both same-day flags with the raw times; the four branches below key
        // on its result and on isSameStartDay.
        boolean endOfFullScreen = CardUtils.isLastTimeOfDay(isSameStartDay,
                isSameEndDay, eventInfo.getStart(), eventInfo.getEnd(), localTimeZone);

        // Set the content of the date. The effect of a strikethrough is also included.
        String dateText;
        // If the event starts on this day and the end check holds, the full start-to-end range is
        // shown.
        if (isSameStartDay && endOfFullScreen) {
            // On an event session.
            dateText = Utils.formatDateRange(mContext, eventInfo.getStart(),
                    eventInfo.getEnd(), DateUtils.FORMAT_SHOW_TIME);
            boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
            // For Arabic with 24-hour time, the range is formatted with the end passed before the
            // start.
            if (CommonUtils.isArabicLanguage() && is24HourFormat) {
                dateText = Utils.formatDateRange(mContext, eventInfo.getEnd(),
                        eventInfo.getStart(), DateUtils.FORMAT_SHOW_TIME);
            }
        } else if (isSameStartDay && !endOfFullScreen) {
            // At the start of the event, cross-day events.
            dateText = startDate + mContext.getString(R.string.start_date);
        } else if (endOfFullScreen) {
            // When the event ends, cross-day events.
            dateText = endDate + mContext.getString(R.string.end_date);
        } else {
            // In all-day mode: do not show time.
            dateText = mContext.getString(R.string.all_day);
        }
        homeView.setTextViewText(resId, dateText);
        // The strikethrough covers whichever of the four texts was chosen, over its full length.
        if (isStrikethrough) {
            // Strikethrough of rejected events.
            SpannableString spannableString = new SpannableString(dateText);
            spannableString.setSpan(
                    new StrikethroughSpan(), 0, dateText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            homeView.setTextViewText(resId, spannableString);
        } else {
            homeView.setTextViewText(resId, dateText);
        }
    }

    /**
     * Builds the row's fill-in click intent from the event and its start and end times, passing
     * the extra argument 2 to WidgetClickUtils.
     */
    private void getEventClickIntent(EventModel eventInfo, RemoteViews homeView) {
        long start = eventInfo.getStart();
        long end = eventInfo.getEnd();
        // All-day times are converted from local to UTC before building the intent; timed events
        // pass their start and end through unchanged.
        if (eventInfo.isIsAllDay()) {
            String localTimeZone = Utils.getTimeZone(mContext, null);
            // One CustTime instance is reused for both conversions, with the same local time zone.
            CustTime custTime = new CustTime();
            start = Utils.convertAlldayLocalToUTC(custTime, start, localTimeZone);
            end = Utils.convertAlldayLocalToUTC(custTime, end, localTimeZone);
        }
        homeView.setOnClickFillInIntent(R.id.small_event_widget_item,
                WidgetClickUtils.getEventClickIntent(eventInfo, start,
                        end, 2));
    }
}

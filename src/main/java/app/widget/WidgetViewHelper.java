/*
 * Writes event and task data into RemoteViews for the today-events widget. Each public fill method
 * looks up a row entry in TodayEventRowModel and resolves it through the entry index to an
 * EventModel or TaskEvent. It then sets visibility, text, colors and click intents; a missing
 * model, row entry or item is logged and leaves the views as they were. Shared steps live in
 * setTitleText and setTimeText for text with optional strikethrough, setConflictVisibility for the
 * tip line and setMeetingButtonVisibility for the meeting button. For tasks, isMedium chooses
 * between a PendingIntent on the medium layout and a fill-in intent on the small one; for event
 * rows, only the small layout gets a click intent.
 */
package app.widget;

import app.calendar.support.AppHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.constraintlayout.motion.widget.d_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.TaskEvent;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.TodayEventRowModel;

import app.common.CommonUtils;
import calendar.meeting.launch.MeetingUtils;

/**
 * Fills RemoteViews rows of the today-events widget for a medium and a small layout.
 */
public class WidgetViewHelper {
    /**
     * Used for strings, formatting and intents; it is stored as given, and
     * setMeetingButtonVisibility and the medium location step check it for null.
     */
    private Context context;

    public WidgetViewHelper(Context context) {
        this.context = context;
    }

    /**
     * An empty or null title shows the no-title label; otherwise the title passes through
     * CommonUtils.removeNoticePrefix and, when isApprovalReject is set, is struck through across
     * its whole length.
     */
    private void setTitleText(RemoteViews rv, int eventTitleId, String title, boolean isApprovalReject) {
        if (TextUtils.isEmpty(title)) {
            rv.setTextViewText(eventTitleId, this.context.getString(R.string.no_title_label));
        } else {
            String dealTitle = CommonUtils.removeNoticePrefix(0, title, true);
            SpannableString ss;
            if (isApprovalReject) {
                ss = new SpannableString(dealTitle);
                ss.setSpan(new StrikethroughSpan(), 0, dealTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(eventTitleId, ss);
            } else {
                rv.setTextViewText(eventTitleId, dealTitle);
            }
        }

    }

    /**
     * Picks the time label for a timed event on the day given by julianDay. A zero-length event on
     * one day shows defaultText, which is formatted from the start time alone. Otherwise the row's
     * day is compared with the start and end days in the device time zone, and
     * AppHelper.isMidnightWithin supplies a second flag. The chosen text is struck through when
     * isApprovalReject is true.
     */
    private void setTimeText(EventModel eventModel, RemoteViews rv, int julianDay, int timeTitleId, boolean isApprovalReject) {
        long start = eventModel.getStart();
        long end = eventModel.getStart();
        int flag = 1;
        String defaultText = CalendarUtils.getDateRangeText(this.context, start, end, flag);
        String timeText;
        if (eventModel.getStart() == eventModel.getEnd() && eventModel.getStartDay() == eventModel.getEndDay()) {
            rv.setTextViewText(timeTitleId, defaultText);
            SpannableString ss;
            if (isApprovalReject) {
                ss = new SpannableString(defaultText);
                ss.setSpan(new StrikethroughSpan(), 0, defaultText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(timeTitleId, ss);
            } else {
                rv.setTextViewText(timeTitleId, defaultText);
            }
        } else {
            long end1 = eventModel.getEnd();
            // endText is formatted from the end time alone and is used only for the end_date
            // label.
            String endText = CalendarUtils.getDateRangeText(this.context, end1, eventModel.getEnd(), 1);
            String defaultTimeZone = CalendarUtils.getTimeZoneId(this.context, null);
            CalendarTime time = new CalendarTime(defaultTimeZone);
            // Converts the row's Julian day to millis so it can be compared with the event's start
            // and end in the same zone.
            long julianMillis = time.setJulianDay(julianDay);
            boolean isToday = CalendarUtils.isSameDayInZone(eventModel.getStart(), julianMillis, defaultTimeZone);
            boolean isEndDay = CalendarUtils.isSameDayInZone(eventModel.getEnd(), julianMillis, defaultTimeZone);
            boolean notMidnight = AppHelper.isMidnightWithin(isToday, isEndDay, eventModel.getStart(), eventModel.getEnd(), defaultTimeZone);
            // isToday means the start falls on the row's day. In that case, with the flag set, the
            // full start-to-end range is shown, and without it the start_date format is used. On
            // any other day the flag gives end_date with endText; without it, for example a middle
            // day of a long event, the all-day label is shown.
            if (isToday) {
                if (notMidnight) {
                    long start1 = eventModel.getStart();
                    long end2 = eventModel.getEnd();
                    timeText = CalendarUtils.getDateRangeText(this.context, start1, end2, flag);
                    boolean is24h = DateFormat.is24HourFormat(this.context);
                    // Right-to-left languages in 24-hour mode pass the end before the start to the
                    // range formatter.
                    if (CalendarPrefs.isRtlLanguage() && is24h) {
                        end2 = eventModel.getEnd();
                        start1 = eventModel.getStart();
                        timeText = CalendarUtils.getDateRangeText(this.context, end2, start1, flag);
                    }
                } else {
                    timeText = d_2.b(this.context, R.string.start_date, androidx.appcompat.graphics.drawable.a_2.h(defaultText));
                }
            } else if (notMidnight) {
                timeText = d_2.b(this.context, R.string.end_date, androidx.appcompat.graphics.drawable.a_2.h(endText));
            } else {
                timeText = this.context.getString(R.string.all_day);
            }
            rv.setTextViewText(timeTitleId, timeText);
            SpannableString ss;
            if (isApprovalReject) {
                ss = new SpannableString(timeText);
                ss.setSpan(new StrikethroughSpan(), 0, timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rv.setTextViewText(timeTitleId, ss);
            } else {
                rv.setTextViewText(timeTitleId, timeText);
            }
        }

    }

    /**
     * 设置冲突提示或教育日历提示的显示
     */
    public final void setConflictVisibility(RemoteViews rv, EventModel eventModel) {
        if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
            rv.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
            EduCalendarUtils.setEduCalendarTipText(this.context, R.id.line_agenda_conflict_text, eventModel, rv);
        } else if (eventModel.isIsConflict()) {
            rv.setViewVisibility(R.id.line_agenda_conflict_text, View.VISIBLE);
            EduCalendarUtils.setRemoteViewConflict(this.context, R.id.line_agenda_conflict_text, rv);
        } else {
            rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
        }

    }

    /**
     * Fills one event row of either layout. rowIndex goes straight to rows.get with no bounds
     * check, and the entry's dayIndex is passed to setTimeText as the Julian day.
     */
    public final void fillEventItemView(TodayEventRowModel todayEventRowModel, int rowIndex, RemoteViews rv, boolean isMedium) {
        if (todayEventRowModel != null && todayEventRowModel.rows != null) {
            // Each lookup result is cast; a null row entry or a null event is logged and the row
            // is left as it was.
            TodayEventRowModel.RowEntry rowEntry = (TodayEventRowModel.RowEntry) todayEventRowModel.rows.get(rowIndex);
            if (rowEntry == null) {
                CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView rowInfo is null");
            } else {
                // rowEntry.index indexes eventModels, not rows.
                EventModel eventModel = (EventModel) todayEventRowModel.eventModels.get(rowEntry.index);
                if (eventModel == null) {
                    CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView eventInfo is null");
                } else {
                    int eventColor = eventModel.getColor();
                    // The color strip uses the event color adjusted by
                    // HSVUtils.changeAgendaLineColor, applied as a color filter.
                    int color = HSVUtils.changeAgendaLineColor(this.context, eventColor);
                    rv.setInt(R.id.small_event_item_color, "setColorFilter", color);
                    // Conflict tag 1 or a canceled event switches the row to the alternate title,
                    // time and location views (ids ending in 1) and hides the primary ones.
                    boolean isConflictTitle = eventModel.getConflictTag() == 1;
                    boolean isApprovalReject = isConflictTitle || eventModel.isCanceled();
                    boolean isTemplateTwo = eventModel.getEventTemplate() == 2;
                    rv.setViewVisibility(R.id.event_title, isApprovalReject ? View.GONE : View.VISIBLE);
                    rv.setViewVisibility(R.id.event_time_area, isApprovalReject ? View.GONE : View.VISIBLE);
                    // Template 2 also hides the primary location line.
                    rv.setViewVisibility(R.id.line_where, !isApprovalReject && !isTemplateTwo ? View.VISIBLE : View.GONE);
                    rv.setViewVisibility(R.id.event_title1, isApprovalReject ? View.VISIBLE : View.GONE);
                    rv.setViewVisibility(R.id.event_time_area1, isApprovalReject ? View.VISIBLE : View.GONE);
                    rv.setViewVisibility(R.id.line_where1, isApprovalReject ? View.VISIBLE : View.GONE);
                    // Strikethrough is decided separately: it applies when the user's own attendee
                    // status is 2, whichever set of views is shown.
                    boolean isApprovalReject1 = eventModel.getSelfAttendeeStatus() == 2;
                    this.setTitleText(rv, !isApprovalReject ? R.id.event_title : R.id.event_title1, eventModel.getTitle(), isApprovalReject1);
                    // On the small layout the importance marker is hidden first, then
                    // ImportantType.setViewVisible decides from the event's important type.
                    if (!isMedium) {
                        rv.setViewVisibility(R.id.todo_item_important, View.GONE);
                        ImportantType.setViewVisible(rv, R.id.todo_item_important, eventModel.isImportantType());
                    }

                    // All-day events skip setTimeText and show the all-day label in whichever time
                    // view is active.
                    if (eventModel.isIsAllDay()) {
                        String text = this.context.getString(R.string.all_day);
                        if (isApprovalReject1) {
                            SpannableString ss = new SpannableString(text);
                            ss.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rv.setTextViewText(!isApprovalReject ? R.id.event_time_area : R.id.event_time_area1, ss);
                        } else {
                            rv.setTextViewText(!isApprovalReject ? R.id.event_time_area : R.id.event_time_area1, text);
                        }
                    } else {
                        this.setTimeText(eventModel, rv, rowEntry.dayIndex, !isApprovalReject ? R.id.event_time_area : R.id.event_time_area1, isApprovalReject1);
                    }

                    this.setConflictVisibility(rv, eventModel);
                    this.setMeetingButtonVisibility(rv, eventModel);
                    long startDate;
                    long endDate;
                    SpannableString ss;
                    if (isMedium) {
                        // The medium layout writes the location unless the account is an education
                        // calendar; an empty location becomes the no_where string, struck through
                        // when attendee status is 2.
                        if (this.context != null && !EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
                            String location;
                            if (TextUtils.isEmpty(eventModel.getLocation())) {
                                location = this.context.getString(R.string.no_where);
                            } else {
                                location = eventModel.getLocation();
                            }

                            if (eventModel.getSelfAttendeeStatus() == 2) {
                                ss = new SpannableString(location);
                                ss.setSpan(new StrikethroughSpan(), 0, location.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                rv.setTextViewText(!isApprovalReject ? R.id.line_where : R.id.line_where1, ss);
                            } else {
                                rv.setTextViewText(!isApprovalReject ? R.id.line_where : R.id.line_where1, location);
                            }
                        }
                    } else {
                        // The small layout attaches a detail fill-in intent; for all-day events
                        // the start and end are first run through convertAllDayUtcToLocal with the
                        // device time zone.
                        startDate = eventModel.getStart();
                        endDate = eventModel.getEnd();
                        if (eventModel.isIsAllDay()) {
                            String defaultTimeZone = CalendarUtils.getTimeZoneId(this.context, null);
                            CalendarTime time = new CalendarTime();
                            startDate = CalendarUtils.convertAllDayUtcToLocal(time, startDate, defaultTimeZone);
                            endDate = CalendarUtils.convertAllDayUtcToLocal(time, endDate, defaultTimeZone);
                        }

                        Intent intent = WidgetIntentFactory.createEventDetailIntent(eventModel, startDate, endDate, 2);
                        // A fill-in intent only takes effect with a pending-intent template set on
                        // the parent collection view.
                        rv.setOnClickFillInIntent(R.id.small_event_widget_item, intent);
                    }

                    // The background goes on the content layout for medium and on the item layout
                    // for small.
                    if (isMedium) {
                        DesktopCardManager.setAgendaBackground(this.context, rv, R.id.line_agenda_content, eventModel.getColor());
                    } else {
                        DesktopCardManager.setAgendaBackground(this.context, rv, R.id.small_event_item_layout, eventModel.getColor());
                    }

                    // Title, time and location colors are set on the primary view ids in both
                    // layouts.
                    DesktopCardManager.setAgendaTitleColor(this.context, rv, R.id.event_title, eventModel.getColor());
                    DesktopCardManager.setAgendaLocationColor(this.context, rv, R.id.event_time_area, eventModel.getColor());
                    DesktopCardManager.setAgendaLocationColor(this.context, rv, R.id.line_where, eventModel.getColor());
                }
            }
        } else {
            // A null model or null rows list only logs; the views keep their previous content.
            CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView model is null");
        }

    }

    public final void fillSingleEventView(TodayEventRowModel todayEventRowModel, RemoteViews rv) {
        if (todayEventRowModel != null && todayEventRowModel.rows != null) {
            TodayEventRowModel.RowEntry rowEntry = (TodayEventRowModel.RowEntry) todayEventRowModel.rows.get(0);
            if (rowEntry == null) {
                CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView rowInfo is null");
            } else {
                EventModel eventModel = (EventModel) todayEventRowModel.eventModels.get(rowEntry.index);
                if (eventModel == null) {
                    CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView eventInfo is null");
                } else {
                    this.setConflictVisibility(rv, eventModel);
                    this.setTitleText(rv, R.id.event_title, eventModel.getTitle(), false);
                    if (eventModel.isIsAllDay()) {
                        rv.setTextViewText(R.id.event_time_area, this.context.getString(R.string.all_day));
                    } else {
                        this.setTimeText(eventModel, rv, rowEntry.dayIndex, R.id.event_time_area, false);
                    }

                    this.setMeetingButtonVisibility(rv, eventModel);
                    String locationText = eventModel.getLocation();
                    if (EduCalendarUtils.isEduCalendarByName(eventModel.getAccountName())) {
                        rv.setViewVisibility(R.id.line_where, View.GONE);
                    } else if (TextUtils.isEmpty(locationText)) {
                        rv.setViewVisibility(R.id.line_where, View.GONE);
                    } else {
                        rv.setViewVisibility(R.id.line_where, View.VISIBLE);
                        rv.setTextViewText(R.id.line_where, locationText);
                    }

                    rv.setViewVisibility(R.id.checkbox_todo_info_item, View.GONE);
                }
            }
        } else {
            CalendarLog.logErrorDetail("EventWidgetHelper", "getEventItemView model is null");
        }

    }

    /**
     * Fills the view from the first row as a task, where the entry index points into taskEvents
     * rather than eventModels. It shows the checkbox and importance image and hides the location,
     * conflict and meeting views. Tapping the content layout opens the task detail through a
     * PendingIntent.
     */
    public final void fillFirstTodoView(TodayEventRowModel todayEventRowModel, RemoteViews rv) {
        CalendarLog.logInfoDetail("EventWidgetHelper", "getTodoItemView");
        if (todayEventRowModel != null && todayEventRowModel.rows != null) {
            TodayEventRowModel.RowEntry rowEntry = (TodayEventRowModel.RowEntry) todayEventRowModel.rows.get(0);
            if (rowEntry == null) {
                CalendarLog.logErrorDetail("EventWidgetHelper", "setTodoItemView rowInfo is null");
            } else {
                TaskEvent taskEvent = (TaskEvent) todayEventRowModel.taskEvents.get(rowEntry.index);
                if (taskEvent == null) {
                    CalendarLog.logErrorDetail("EventWidgetHelper", "getTodoItemView todoInfo is null");
                } else {
                    // The color strip gets the task color, adjusted the same way as event rows.
                    int color = taskEvent.getColor();
                    int filterColor = HSVUtils.changeAgendaLineColor(this.context, color);
                    rv.setInt(R.id.small_event_item_color, "setColorFilter", filterColor);
                    rv.setViewVisibility(R.id.event_title, View.VISIBLE);
                    rv.setViewVisibility(R.id.event_time_area, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_where, View.GONE);
                    rv.setViewVisibility(R.id.checkbox_todo_info_item, View.VISIBLE);
                    this.setTitleText(rv, R.id.event_title, taskEvent.getTitle(), false);
                    if (taskEvent.isImportant()) {
                        rv.setViewVisibility(R.id.img_medium_event_importance, View.VISIBLE);
                    } else {
                        rv.setViewVisibility(R.id.img_medium_event_importance, View.GONE);
                    }

                    rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
                    String text;
                    if (taskEvent.isAllDay()) {
                        text = this.context.getString(R.string.all_day);
                    } else {
                        // Both ends of the range are the task's single time value.
                        long start = taskEvent.getTime();
                        long end = taskEvent.getTime();
                        int flag = 1;
                        text = CalendarUtils.getDateRangeText(this.context, start, end, flag);
                    }

                    rv.setTextViewText(R.id.event_time_area, text);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing
                    // PendingIntent get its extras replaced rather than a new one created;
                    // FLAG_IMMUTABLE stops the receiver from altering it.
                    PendingIntent createEventIntent = PendingIntent.getActivity(this.context, 0, WidgetIntentFactory.createTaskDetailIntent(this.context, taskEvent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    rv.setOnClickPendingIntent(R.id.line_agenda_content, createEventIntent);
                    rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
                    rv.setViewVisibility(R.id.line_agenda_meeting_btn, View.GONE);
                }
            }
        } else {
            CalendarLog.logErrorDetail("EventWidgetHelper", "setTodoItemView model is null");
        }

    }

    /**
     * Builds MeetingData from the description, title, meeting link and id, and lets
     * MeetingUtils.shouldShowMeeting decide from it, the time span and the account. When shown,
     * the button drawable is chosen from the event color and tapping launches the meeting-link
     * intent; otherwise the button is hidden. A null context only logs and leaves the button as it
     * was.
     */
    public final void setMeetingButtonVisibility(RemoteViews rv, EventModel eventModel) {
        if (this.context != null) {
            MeetingData meetingData = CalendarUtils.createMeetingData(eventModel.getDescription(), eventModel.getTitle(), eventModel.getMeetingLink(), eventModel.getId());
            long startMillis = eventModel.getStart();
            long endMillis = eventModel.getEnd();
            String accountName = eventModel.getAccountName();
            String accountType = eventModel.getAccountType();
            if (MeetingUtils.shouldShowMeeting(this.context, meetingData, startMillis, endMillis, accountName, accountType)) {
                int eventColor = eventModel.getColor();
                int drawable = HSVUtils.changeAgendaMeetingButton1Drawable(this.context, eventColor);
                rv.setImageViewResource(R.id.line_agenda_meeting_btn, drawable);
                Intent intent = WidgetIntentFactory.createMeetingLinkIntent(this.context, meetingData, eventModel);
                // NEW_TASK is needed because the activity is started from outside any activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.line_agenda_meeting_btn, pendingIntent);
                rv.setViewVisibility(R.id.line_agenda_meeting_btn, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.line_agenda_meeting_btn, View.GONE);
            }
        } else {
            CalendarLog.logErrorDetail("EventWidgetHelper", "setMeetingBtnVisibility context/eventInfo/views is null");
        }

    }

    /**
     * Fills one task row of either layout. It turns the primary title, time and location views on
     * and the alternate ones off, so only the primary set shows whatever was set before;
     * strikethrough is never applied.
     */
    public final void fillTodoRowView(TodayEventRowModel todayEventRowModel, int rowIndex, RemoteViews rv, boolean isMedium) {
        CalendarLog.logInfoDetail("EventWidgetHelper", "getTodoItemView");
        if (todayEventRowModel != null && todayEventRowModel.rows != null) {
            TodayEventRowModel.RowEntry rowEntry = (TodayEventRowModel.RowEntry) todayEventRowModel.rows.get(rowIndex);
            if (rowEntry == null) {
                CalendarLog.logErrorDetail("EventWidgetHelper", "setTodoItemView rowInfo is null");
            } else {
                TaskEvent taskEvent = (TaskEvent) todayEventRowModel.taskEvents.get(rowEntry.index);
                if (taskEvent == null) {
                    CalendarLog.logErrorDetail("EventWidgetHelper", "getTodoItemView todoInfo is null");
                } else {
                    int color = taskEvent.getColor();
                    int filterColor = HSVUtils.changeAgendaLineColor(this.context, color);
                    rv.setInt(R.id.small_event_item_color, "setColorFilter", filterColor);
                    rv.setViewVisibility(R.id.event_title, View.VISIBLE);
                    rv.setViewVisibility(R.id.event_time_area, View.VISIBLE);
                    rv.setViewVisibility(R.id.line_where, View.VISIBLE);
                    rv.setViewVisibility(R.id.event_title1, View.GONE);
                    rv.setViewVisibility(R.id.event_time_area1, View.GONE);
                    rv.setViewVisibility(R.id.line_where1, View.GONE);
                    this.setTitleText(rv, R.id.event_title, taskEvent.getTitle(), false);
                    // An important task shows the marker; on the medium layout the location line
                    // is reused to print the important or ordinary label.
                    if (taskEvent.isImportant()) {
                        rv.setViewVisibility(R.id.todo_item_important, View.VISIBLE);
                        if (isMedium) {
                            rv.setTextViewText(R.id.line_where, this.context.getString(R.string.important));
                        }
                    } else {
                        rv.setViewVisibility(R.id.todo_item_important, View.GONE);
                        if (isMedium) {
                            rv.setTextViewText(R.id.line_where, this.context.getString(R.string.ordinary));
                        }
                    }

                    rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
                    String text;
                    long start;
                    long end;
                    if (taskEvent.isAllDay()) {
                        text = this.context.getString(R.string.all_day);
                    } else {
                        start = taskEvent.getTime();
                        end = taskEvent.getTime();
                        int flag = 1;
                        text = CalendarUtils.getDateRangeText(this.context, start, end, flag);
                    }

                    rv.setTextViewText(R.id.event_time_area, text);
                    PendingIntent createEventIntent;
                    // The small layout puts a fill-in intent on the item; the medium layout
                    // attaches its own PendingIntent to the content layout, built the same way as
                    // in fillFirstTodoView.
                    if (!isMedium) {
                        Intent intent = WidgetIntentFactory.createTaskDetailIntent(this.context, taskEvent);
                        rv.setOnClickFillInIntent(R.id.small_event_widget_item, intent);
                    } else {
                        createEventIntent = PendingIntent.getActivity(this.context, 0, WidgetIntentFactory.createTaskDetailIntent(this.context, taskEvent), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        rv.setOnClickPendingIntent(R.id.line_agenda_content, createEventIntent);
                    }

                    rv.setViewVisibility(R.id.line_agenda_conflict_text, View.GONE);
                    if (isMedium) {
                        DesktopCardManager.setAgendaBackground(this.context, rv, R.id.line_agenda_content, taskEvent.getColor());
                    } else {
                        DesktopCardManager.setAgendaBackground(this.context, rv, R.id.small_event_item_layout, taskEvent.getColor());
                    }

                    // Colors go on the primary views, which are the ones this method made visible.
                    DesktopCardManager.setAgendaTitleColor(this.context, rv, R.id.event_title, taskEvent.getColor());
                    DesktopCardManager.setAgendaLocationColor(this.context, rv, R.id.event_time_area, taskEvent.getColor());
                    DesktopCardManager.setAgendaLocationColor(this.context, rv, R.id.line_where, taskEvent.getColor());
                    // The meeting button slot is reused to show a task-completion image on every
                    // task row.
                    rv.setViewVisibility(R.id.line_agenda_meeting_btn, View.VISIBLE);
                    rv.setImageViewResource(R.id.line_agenda_meeting_btn, R.drawable.hncheckbox_circle_translucent_task_complete_inward);
                }
            }
        } else {
            CalendarLog.logErrorDetail("EventWidgetHelper", "setTodoItemView model is null");
        }

    }
}

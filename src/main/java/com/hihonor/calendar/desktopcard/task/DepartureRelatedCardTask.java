/*
 * Builds and publishes a small desktop card for one departure-related event, in the background.
 * The constructor seeds an EventDay with ids made from the event UUID and with the departure time
 * as its deadline. doInBackground fills a RemoteViews layout with the time text and the title, and
 * sets the cross-day flag on that same EventDay. It then calls setEventInfo to add the click
 * intent and the related-event entry, and passes everything to
 * DesktopCardManager.displayRelatedCard. The EventModel passed in is changed in place: its time
 * string and title are overwritten while the card is built.
 */
package com.hihonor.calendar.desktopcard.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.d_2;

import com.android.calendar.CalendarUtils;
import com.hihonor.assistant.cardmgrsdk.model.ClickPendingIntent;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.EventDay;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.desktopcard.model.EventState;

import calendar.departure.TodayCardHelper;
import app.calendar.support.AppHelper;
import app.common.CommonUtils;

import java.util.ArrayList;

/**
 * All work happens in doInBackground, which returns null, so the card is handed to
 * DesktopCardManager from the background thread.
 */
public final class DepartureRelatedCardTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private final EventModel event;
    /**
     * Card data for DesktopCardManager: ids and deadline are fixed in the constructor, and the
     * cross-day flag, time string and related-event entry are added during doInBackground.
     */
    private final EventDay cardModel;
    /**
     * Stays null until setEventInfo runs; doInBackground adds it to the click list only when it is
     * non-null.
     */
    private ClickPendingIntent eventClickIntent;

    /**
     * For UUID "abc" the business id becomes "1004_abc" and the parent id becomes
     * "calendar_event_abc:CALENDAR". The event must carry a departure, because its depart time
     * becomes the card deadline.
     */
    public DepartureRelatedCardTask(Context context, EventModel eventModel) {
        this.context = context;
        this.event = eventModel;
        this.cardModel = new EventDay();
        this.cardModel.setBusinessId("1004_" + eventModel.getEventUuid());
        this.cardModel.setParentBusinessId("calendar_event_" + eventModel.getEventUuid() + ":CALENDAR");
        this.cardModel.setDeadline(eventModel.getDeparture().getDepartTime());
    }

    /**
     *  绑定日期数据
     * @param remoteViews  RemoteViews Object
     * @param instantMillis long
     */
    private void bindDate(final RemoteViews remoteViews, final long instantMillis) {
        final String str = CalendarUtils.getTimeZoneId(this.context, null);
        CalendarTime calendarTime = new CalendarTime(str);
        calendarTime.setTimeInMillis(instantMillis);
        // Called only on the cross-day paths of doInBackground, so the date row is shown only for
        // those cards.
        remoteViews.setViewVisibility(R.id.line_date, View.VISIBLE);
        // FORMAT_SHOW_DATE formats the date without the time of day.
        remoteViews.setTextViewText(
                R.id.line_date,
                DateUtils.formatDateTime(this.context, instantMillis, DateUtils.FORMAT_SHOW_DATE));
    }

    /**
     * Set text or empty.
     *
     * @param rv RemoteViews object.
     * @param id The id for widget.
     * @param text The text will display on widget.
     */
    private static void setTextOrEmpty(RemoteViews rv, int id, String text) {
        // Null and empty text both set an empty string. Any other text is shown with the notice
        // prefix removed by CommonUtils.removeNoticePrefix.
        if (TextUtils.isEmpty(text)) {
            rv.setTextViewText(id, "");
        } else {
            rv.setTextViewText(id, CommonUtils.removeNoticePrefix(0, text, true));
        }
    }

    private void setEventInfo(final EventModel eventModel) {
        // The event-opening intent comes from TodayCardHelper and is bound as a click action on
        // line_agenda_content.
        final Intent intentR0 =
                new TodayCardHelper(this.context).createEventIntent(eventModel, 0L, true);
        this.eventClickIntent = new ClickPendingIntent(R.id.line_agenda_content, 3, intentR0);
        // The time string is copied only when it is non-empty; doInBackground sets it on the event
        // just before this call.
        if (!TextUtils.isEmpty(eventModel.getEventTimeStr())) {
            this.cardModel.setEventTimeStr(eventModel.getEventTimeStr());
        }
        // doInBackground reads this entry back for the EventState start, end and coordinates, so
        // these fields must reflect the final title.
        this.cardModel.setRelatedEventInfoEntry(
                new EventDay.RelatedEvent(
                        eventModel.getTitle(),
                        eventModel.getStart(),
                        eventModel.getEnd(),
                        eventModel.isIsAllDay(),
                        eventModel.getLocation(),
                        eventModel.isIsConflict(),
                        eventModel.getImportantType(),
                        eventModel.getLatitude(),
                        eventModel.getLongitude(),
                        eventModel.getId(),
                        eventModel.getMessage()));
    }

    @Override
    protected final Void doInBackground(Void... type) {
        String cutTitle;
        CalendarLog.logInfoDetail("DepartureRelatedCardTask", "doInBackground");
        // A single RemoteViews is filled here and passed as both layout arguments of
        // displayRelatedCard.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.desktop_card_departure_related_small);
        EventDay cardModel = this.cardModel;
        EventModel eventModel = this.event;
        if (eventModel != null) {
            // The default text uses the start as both ends, so it covers only the start instant.
            // The zero-length branch keeps it; the other branches wrap or replace it.
            String dateRangeText =
                    CalendarUtils.getDateRangeText(
                            this.context,
                            eventModel.getStart(),
                            eventModel.getStart(),
                            1);
            // An event with equal start and end and the same start and end day is shown by its
            // start text alone and is never marked cross-day.
            if (eventModel.getStart() == eventModel.getEnd()
                    && eventModel.getStartDay() == eventModel.getEndDay()) {
                eventModel.setEventTimeStr(dateRangeText);
                int color = eventModel.getColor();
                setTextOrEmpty(remoteViews, R.id.line_time_area, dateRangeText);
            } else {
                // Today is taken in the calendar's time zone; both the start and the end are
                // checked against it before AppHelper.isMidnightWithin is consulted.
                String timeZoneId = CalendarUtils.getTimeZoneId(this.context, null);
                CalendarTime calendarTime = new CalendarTime(timeZoneId);
                calendarTime.setToNow();
                long toMillis = calendarTime.toMillis();
                boolean isSameDayInZone =
                        CalendarUtils.isSameDayInZone(eventModel.getStart(), toMillis, timeZoneId);
                boolean isSameDayInZone2 =
                        CalendarUtils.isSameDayInZone(eventModel.getEnd(), toMillis, timeZoneId);
                boolean isMidnightWithin =
                        AppHelper.isMidnightWithin(
                                isSameDayInZone,
                                isSameDayInZone2,
                                eventModel.getStart(),
                                eventModel.getEnd(),
                                timeZoneId);
                // If the event starts today and isMidnightWithin is true, the card shows the
                // all-day label or a full start-to-end range and is not cross-day. If it starts
                // today but the check is false, the start text is wrapped, today's date is shown,
                // and the card is marked cross-day.
                if (isSameDayInZone) {
                    if (isMidnightWithin) {
                        if (eventModel.isIsAllDay()) {
                            dateRangeText = this.context.getString(R.string.all_day);
                            eventModel.setEventTimeStr(dateRangeText);
                        } else {
                            dateRangeText =
                                    CalendarUtils.getDateRangeText(
                                            this.context,
                                            eventModel.getStart(),
                                            eventModel.getEnd(),
                                            1);
                            boolean isFormat24Hour =
                                    DateFormat.is24HourFormat(this.context);
                            // In a right-to-left language with the 24-hour clock, the range is
                            // rebuilt with end and start passed in swapped order.
                            if (CalendarHelper2.isRtlLanguage() && isFormat24Hour) {
                                dateRangeText =
                                        CalendarUtils.getDateRangeText(
                                                this.context,
                                                eventModel.getEnd(),
                                                eventModel.getStart(),
                                                1);
                            }
                        }
                    } else {
                        // The date row here shows today (toMillis), not the event's own start day.
                        dateRangeText =
                                d_2.b(
                                        this.context,
                                        R.string.start_date,
                                        a_2.h(dateRangeText));
                        bindDate(remoteViews, toMillis);
                        cardModel.setCrossDay(true);
                    }
                } else {
                    // For an event that does not start today, the text is the all-day label or the
                    // wrapped start text. The date row shows the event's start day, and the card
                    // is always marked cross-day.
                    if (eventModel.isIsAllDay()) {
                        dateRangeText = this.context.getString(R.string.all_day);
                        eventModel.setEventTimeStr(dateRangeText);
                    } else {
                        dateRangeText =
                                d_2.b(
                                        this.context,
                                        R.string.start_date,
                                        a_2.h(dateRangeText));
                    }
                    bindDate(remoteViews, eventModel.getStart());
                    cardModel.setCrossDay(true);
                }
                // The final text is stored on the event so that setEventInfo later copies it into
                // the card model.
                eventModel.setEventTimeStr(dateRangeText);
                int color2 = eventModel.getColor();
                setTextOrEmpty(remoteViews, R.id.line_time_area, dateRangeText);
            }
            // An empty title becomes the no-name birthday text for birthdays or template 2, and
            // the no-title label otherwise. A non-empty title is put into somebody_birthday for
            // those same two cases and kept as is otherwise.
            String title = eventModel.getTitle();
            if (TextUtils.isEmpty(title)) {
                if (eventModel.isBirthday() || eventModel.getEventTemplate() == 2) {
                    eventModel.setTitle(
                            this.context
                                    .getResources()
                                    .getString(
                                            R.string.somebody_birthday,
                                            this.context.getResources().getString(R.string.no_name)));
                } else {
                    eventModel.setTitle(this.context.getString(R.string.no_title_label));
                }
            } else if (eventModel.isBirthday() || eventModel.getEventTemplate() == 2) {
                eventModel.setTitle(this.context.getResources().getString(R.string.somebody_birthday, title));
            } else {
                eventModel.setTitle(title);
            }
            // The cross-day flag set above chooses which title row is filled and shown:
            // line_title_cross or line_title.
            if (cardModel.isCrossDay()) {
                cutTitle = eventModel.getTitle();
                int color3 = eventModel.getColor();
                setTextOrEmpty(remoteViews, R.id.line_title_cross, cutTitle);
                remoteViews.setViewVisibility(R.id.line_title_cross, View.VISIBLE);
            } else {
                cutTitle = eventModel.getTitle();
                int color4 = eventModel.getColor();
                setTextOrEmpty(remoteViews, R.id.line_title, cutTitle);
                remoteViews.setViewVisibility(R.id.line_title, View.VISIBLE);
            }
            remoteViews.setViewVisibility(R.id.line_agenda_item_color, View.VISIBLE);
        }
        // This runs after the title and time string are final, so the related-event entry and the
        // card's time string carry the rewritten values.
        setEventInfo(eventModel);
        // The click list holds at most the single event click intent.
        final ArrayList arrayList4 = new ArrayList();
        if (this.eventClickIntent != null) {
            CalendarLog.logInfoDetail("DepartureRelatedCardTask", "mEventDetailIntent != null");
            arrayList4.add(this.eventClickIntent);
        }
        // Status code 0 is set for every card built here.
        EventState eventState = new EventState();
        eventState.setStatusCode(0);
        EventDay.RelatedEvent relatedEvent = cardModel.getRelatedEventInfoEntry();
        // The card is displayed only when the related-event entry is present; its times and
        // coordinates fill the EventState.
        if (relatedEvent != null) {
            eventState.setStartTime(relatedEvent.getStartTime());
            eventState.setEndTime(relatedEvent.getEndTime());
            eventState.setLongitude(relatedEvent.getLongitude());
            eventState.setLatitude(relatedEvent.getLatitude());
            // The departure deadline is passed twice, into both deadline slots of
            // displayRelatedCard.
            long deadline = cardModel.getDeadline();
            DesktopCardManager.getInstance(this.context)
                    .displayRelatedCard(
                            remoteViews,
                            remoteViews,
                            deadline,
                            arrayList4,
                            deadline,
                            this.cardModel,
                            eventState);
        }
        // This is reported after every run, whether or not the card was displayed.
        CalendarReporter.reportTypeNums(4, 1, 0);
        return null;
    }
}

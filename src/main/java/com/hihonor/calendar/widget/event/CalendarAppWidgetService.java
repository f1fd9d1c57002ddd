package com.hihonor.calendar.widget.event;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.android.calendar.CalendarUtils;
import com.android.calendar.widget.CalendarAppWidgetProvider;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.widget.WidgetIntentFactory;
import com.hihonor.calendar.widget.event.large.LargeEventWidgetProvider;

/**
 * Rows of the agenda widgets (the classic 2x3 list, base of the large 4x4 list): the coming
 * week's events, one header per day, from the calendar provider.
 */
public class CalendarAppWidgetService extends RemoteViewsService {
    private static final String TAG = "CalendarAppWidgetService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        CalendarFactory factory = new CalendarFactory();
        factory.setContext(getApplicationContext());
        return factory;
    }

    /**
     * Loads the model on onDataSetChanged and builds one RemoteViews per row. The model and the
     * load status (0 loading, 1 no events, 2 events) are shared with the widget providers.
     */
    public static class CalendarFactory implements RemoteViewsFactory {
        public static volatile int eventStatus;

        protected static volatile CalendarAppWidgetModel sModel;

        static final String[] EVENT_PROJECTION = {
            "allDay", "begin", "end", "title", "eventLocation", "event_id", "startDay", "endDay", "displayColor",
            "selfAttendeeStatus", "calendar_id", "sync_data2", "description", "conflict_tag", "meeting_link",
            "account_name", "account_type", "cloudData2", "cloudData1", "rrule", "duration", "hasAlarmClock"
        };

        private static final int DAYS = 7;

        private Context mContext;

        public CalendarFactory() {
        }

        public void setContext(Context context) {
            mContext = context;
        }

        /**
         * Queries the coming week again and, when the status changed, redraws the widgets' frames.
         */
        public static void reloadData(CalendarFactory factory) {
            int oldStatus = eventStatus;
            factory.loadModel();
            if (oldStatus != eventStatus) {
                factory.refreshModel();
            }
        }

        void loadModel() {
            String timeZone = CalendarUtils.getTimeZoneId(mContext, null);
            CalendarTime time = new CalendarTime(timeZone);
            time.setToNow();
            long begin = time.toMillis();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, begin - DateUtils.DAY_IN_MILLIS);
            ContentUris.appendId(builder, begin + DAYS * DateUtils.DAY_IN_MILLIS);
            CalendarAppWidgetModel model = new CalendarAppWidgetModel(mContext, timeZone, true, false);
            try (Cursor cursor = mContext.getContentResolver().query(builder.build(), EVENT_PROJECTION,
                "visible=1", null, "startDay ASC, begin ASC, end DESC, title ASC")) {
                if (cursor != null) {
                    model.buildFromCursor(cursor, timeZone, CalendarUtils.getCanceledEventIds(mContext));
                }
            } catch (SecurityException e) {
                CalendarLog.logErrorDetail(TAG, "no permission to read events");
            }
            sModel = model;
            eventStatus = model.mEventInfos.isEmpty() ? 1 : 2;
        }

        /**
         * Redraws the frames of the agenda widgets, so their loading or empty text follows the
         * status.
         */
        protected void refreshModel() {
            AppWidgetManager manager = AppWidgetManager.getInstance(mContext);
            CalendarAppWidgetProvider.updateWidgets(mContext, manager,
                manager.getAppWidgetIds(new ComponentName(mContext, CalendarAppWidgetProvider.class)));
            LargeEventWidgetProvider.updateWidgets(mContext, manager,
                manager.getAppWidgetIds(new ComponentName(mContext, LargeEventWidgetProvider.class)));
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            reloadData(this);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            CalendarAppWidgetModel model = sModel;
            return model == null ? 0 : model.mRowInfos.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            CalendarAppWidgetModel model = sModel;
            if (mContext == null || model == null || position < 0 || position >= model.mRowInfos.size()) {
                return null;
            }
            CalendarAppWidgetModel.RowInfo rowInfo = model.mRowInfos.get(position);
            if (rowInfo.type == CalendarAppWidgetModel.TYPE_DAY) {
                RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.large_event_widget_day);
                views.setTextViewText(R.id.date, model.mDayInfos.get(rowInfo.index).text);
                return views;
            }
            if (rowInfo.type == CalendarAppWidgetModel.TYPE_TODAY_EMPTY) {
                RemoteViews views = new RemoteViews(mContext.getPackageName(),
                    R.layout.large_event_widget_today_empty);
                views.setTextViewText(R.id.widget_today_no_events,
                    mContext.getString(R.string.today_event_empty_card));
                return views;
            }
            return createEventView(model, rowInfo, false);
        }

        /**
         * The row of one event; tapping it opens the event (the provider sets the template).
         */
        protected RemoteViews createEventView(CalendarAppWidgetModel model, CalendarAppWidgetModel.RowInfo rowInfo,
            boolean isLarge) {
            EventModel event = model.mEventInfos.get(rowInfo.index);
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.calendar_widget_event_item);
            views.setTextViewText(R.id.title, event.getTitle());
            views.setTextViewText(R.id.when, event.getWhen());
            String location = event.getLocation();
            views.setViewVisibility(R.id.where, location == null || location.isEmpty() ? View.GONE : View.VISIBLE);
            views.setTextViewText(R.id.where, location);
            views.setInt(R.id.agenda_item_color, "setColorFilter", event.getColor());
            // The model holds an all-day event at local midnights; the details take it at midnight UTC.
            long start = event.getStart();
            long end = event.getEnd();
            if (event.isIsAllDay()) {
                String timeZone = CalendarUtils.getTimeZoneId(mContext, null);
                start = CalendarUtils.convertAllDayTime(null, start, timeZone);
                end = CalendarUtils.convertAllDayTime(null, end, timeZone);
            }
            views.setOnClickFillInIntent(R.id.widget_event_item,
                WidgetIntentFactory.createEventDetailIntent(event, start, end, isLarge ? 4 : 0));
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(mContext.getPackageName(), R.layout.appwidget_loading);
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
